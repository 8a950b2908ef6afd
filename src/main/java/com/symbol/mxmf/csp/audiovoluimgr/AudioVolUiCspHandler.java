/*
 * Handles AudioVolUIMgr XML requests: on Android M and later it writes profiles into content
 * provider tables (profiles, profile streams, per-device volumes) and broadcasts intents to the
 * ZVC package, and before M it writes or deletes profile XML files under zvcDataDir and forwards
 * the raw request. processXmlRequest sets the static logging flag from the extras map and
 * delegates to processXml. processXml checks authorization and the DSD version, answers a lone
 * CurrentUIProfile query or a Version query, and otherwise runs the UI-profile, current-profile
 * and mute/vibrate handlers in that order. Each handler returns 0 or an AudioVolumeErrors code,
 * which processXml turns into a characteristic error document. All provider, package manager and
 * broadcast access goes through the single service field.
 */
package com.symbol.mxmf.csp.audiovoluimgr;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.symbol.mxmf.XmlRequestHandler;
import com.symbol.xml.dom.XmlDocUtils;
import com.symbol.xml.dom.XmlDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Instances keep only the owning service; each request is handled from scratch, and the only state
 * that outlives a request here is the static DebugFlags.logEnabled.
 */
class AudioVolUiCspHandler extends XmlRequestHandler {
	/**
	 * Owning service, which supplies the content resolver, package manager, broadcasts, caller and
	 * DSD checks, lastError, and the pre-M file helpers.
	 */
	private final MxAudioVolUICSPService service;
	
	
	AudioVolUiCspHandler(MxAudioVolUICSPService service) {
		this.service =service;
	}
    /**
     * Applies a current-profile action decoded by handleCurrentActiveProfileAction and returns 0
     * or the first error code. Example: setProfileState with name "Quiet" and reset 0 only marks
     * the existing row active; with reset 1 it also broadcasts adjustVolumeAction carrying
     * "Quiet".
     */
    private int applyActiveProfile(int activeProfile,String profileName,int profileReset)
    {
    	// Starts at 0, so an activeProfile value matching none of the three states falls through
    	// with no provider write.
    	int error = 0;
    	// setProfileState requires the profile row to exist (else 4) before marking it active.
    	// Callers reject an empty name with 3 before reaching here.
    	if(activeProfile == MxAudioVolUICSPService.setProfileState)
    	{
    		if(profileName != null && !profileName.isEmpty())
    		{
    			error = queryProfileExists(profileName);
    			if(error == 0)
    			{
    				error = setActiveProfile(profileName);
    			}
    		}
    	}
    	else if(activeProfile == MxAudioVolUICSPService.resetVolumeState)
    	{
    		// only the reset intent below applies
     	}
     	else if(activeProfile == MxAudioVolUICSPService.factoryPresetState)
      	{
      		// factoryPresetState skips the existence check because its name is always
      		// factoryPresetKey, set by the caller.
      		error = setActiveProfile(profileName);  			
      	}
    
     	// The reset intent goes out only after success and only with a non-empty name. For
     	// resetVolumeState this is the whole effect.
     	if(error == 0 && profileReset == 1)
    	{
    		if(profileName != null && !profileName.isEmpty())
    		{
    			    sendIntentToZvc(MxAudioVolUICSPService.adjustVolumeAction, profileName);	
    		}
    	}
    	return error;

    }
    
	/**
	 * Builds a UiProfile from the profile document and replaces any stored profile of the same
	 * name. A parse failure returns before the old rows are deleted, so the old profile stays; a
	 * later insert failure does not restore it.
	 */
	private int addUiProfile(XmlDocument doc) {

		if (DebugFlags.logEnabled)
			Log.d("MXAudioVolUIMgr", "AddUiProfile ");

		int error = 0;
		UiProfile uiProfile = null;

		String profileName = XmlDocUtils.getParmValue(doc, "ProfileName");
		if (profileName != null && !profileName.isEmpty()) {
			// The factory preset name is reserved and matched case-insensitively, so no case
			// variant of it can be added or overwritten.
			if (profileName.equalsIgnoreCase(MxAudioVolUICSPService.factoryPresetKey)) {
				return AudioVolumeErrors.Error.FACTORY_PROFILE_ADD_ERROR;
			}
			// Only the first UIProfile characteristic is used; any further ones are ignored.
			XmlDocument[] doc1stUiProfile = XmlDocUtils.getCharacteristicDocs(doc, "UIProfile");
			if (doc1stUiProfile != null && doc1stUiProfile.length > 0) {
				uiProfile = new UiProfile(profileName);
				// Profile-level parms are read from the whole document and stream settings from
				// the first UIProfile child; either failing stops before anything is deleted.
				error = uiProfile.parseProfileSettings(doc);
				if (error == 0) {
					error = uiProfile.initialize(doc1stUiProfile[0]);
				}
				if (error == 0) {
					// The delete result is ignored, so a first-time add, where nothing exists yet
					// to delete, still goes on to insert.
					deleteUiProfile(profileName);
					error = addProfileToZvcProvider(uiProfile);
				}
			} else {
				error = AudioVolumeErrors.Error.NULL_UI_PROFILE_ACTION_CHARECTERISTIC_ERROR;
			}
		} else {
			error = AudioVolumeErrors.Error.PROFILE_NAME_NULL_ERROR;
		}

		return error;
	}

	/**
	 * Flattens every device of every stream into one row of the stream/device volume table and
	 * inserts them with a single bulkInsert. Example: two streams with 3 and 1 devices give 4
	 * rows. An empty profile name returns 0 without inserting; no devices at all gives
	 * STREAM_DEVICE_VOLUME_NULL_ERROR.
	 */
	private int insertVolumeSettings(UiProfile uiProfile) {
		int error = 0;
		String profileName = uiProfile.profileName;

		if (profileName != null && !profileName.isEmpty()) {
			ArrayList<ContentValues> entityVals = new ArrayList<ContentValues>();
			for (StreamConfig streamConfig : uiProfile.streamConfigs) {
				ArrayList<DeviceVolume> devices = streamConfig.devices;
				for (DeviceVolume device : devices) {
					ContentValues contentValue = new ContentValues();
					// Each row takes profile_name from the device object itself, not from
					// uiProfile.profileName.
					contentValue.put("profile_name", device.profileName);
					contentValue.put("stream_id", device.streamId);
					contentValue.put("device_id", device.deviceType);
					contentValue.put("min_vol", device.minVolume);
					contentValue.put("max_vol", device.maxVolume);
					contentValue.put("preset_vol", device.presetVolume);
					contentValue.put("current_vol", device.currentVolume);
					entityVals.add(contentValue);
				}
			}

			if (!entityVals.isEmpty()) {
				ContentValues[] entityValsArr = entityVals.toArray(new ContentValues[entityVals.size()]);
				// Any provider exception becomes INSERT_STREAM_DEVICE_VOLUME_ERROR; the
				// inserted-row count returned by bulkInsert is not checked.
				try {
					service.getContentResolver().bulkInsert(StreamDeviceVolumeUri.uri, entityValsArr);
				} catch (Exception e) {
					if (DebugFlags.verboseEnabled)
						Log.e("MXAudioVolUIMgr", "Exception " + e.getMessage());
					error = AudioVolumeErrors.Error.INSERT_STREAM_DEVICE_VOLUME_ERROR;
				}
			} else {
				error = AudioVolumeErrors.Error.STREAM_DEVICE_VOLUME_NULL_ERROR;
			}
		}

		return error;
	}

    
    /**
     * Pre-M path: reads the file "active" in zvcDataDir and joins its lines, each trimmed, with no
     * separator. Example: lines " Quiet " and "" give "Quiet". A missing file returns null.
     */
    private String readActiveProfileFile(){
    	
       String filePath=MxAudioVolUICSPService.zvcDataDir+"active";
        StringBuilder resultStringBuilder = new StringBuilder();
        Log.d("MXAudioVolUIMgr","###  "+filePath);
        try
        {
	        File f =new File(filePath);
	        if(f.exists())
	        {
	   
	            BufferedReader br = new BufferedReader(new FileReader(filePath));
	            String line;
	            while ((line = br.readLine()) != null)
	            {
	                resultStringBuilder.append(line.trim());
	            }
	            br.close();
	            return resultStringBuilder.toString();
	        }
        }
        catch (Exception ex)
        {
        	// a read error gives null, as a missing file does
        }
        return null;   	
    	
    }

	/**
	 * The intent has no action, only the target package and one int extra, so the extra key alone
	 * tells the broadcasts apart.
	 */
	private void sendIntentToZvc(String key, int value) {

		Log.i("MXAudioVolUIMgr", "SendIntentToZVC ");

		Intent intent = new Intent();
		intent.setPackage("com.symbol.zebravolumecontrol");
		intent.putExtra(key, value);

		service.sendBroadcast(intent);
	}

	/**
	 * Same as the int overload but with a String extra; used to send profile names.
	 */
	private void sendIntentToZvc(String key, String value) {

		Log.i("MXAudioVolUIMgr", "SendIntentToZVC ");

		Intent intent = new Intent();
		intent.setPackage("com.symbol.zebravolumecontrol");
		intent.putExtra(key, value);

		service.sendBroadcast(intent);
	}
      

	/**
	 * Runs an add or delete for UIProfileAction values equal, ignoring case, to addProfileValue or
	 * deleteProfileValue; any other value gives INVALID_UI_PROFILE_ACTION_ERROR. The profile
	 * characteristic is looked for as the top-level type or nested one level under AudioVolUIMgr.
	 */
	private int handleUiProfileAction(XmlDocument doc) {

		if (DebugFlags.logEnabled)
			Log.d("MXAudioVolUIMgr", "HandleUiProfileAction doc :" + XmlDocUtils.toXmlString(doc));

		int error = 0;
		// processXml calls this only with a non-empty UIProfileAction, so no null check is made
		// here.
		String uiProfileAction = XmlDocUtils.getParmValue(doc, "UIProfileAction");
		XmlDocument uiProfileDoc = null;

		if (uiProfileAction.equalsIgnoreCase(MxAudioVolUICSPService.addProfileValue)
				|| uiProfileAction.equalsIgnoreCase(MxAudioVolUICSPService.deleteProfileValue)) {
			String[] typePath = XmlDocUtils.getCharacteristicTypes(doc);

			if (typePath != null && typePath.length > 0) {
				// The document may be rooted at the profile characteristic itself; then its first
				// profile document is used.
				if (typePath[0].equals(MxAudioVolUICSPService.profileKey)) {
					XmlDocument[] docProfiles = XmlDocUtils.getCharacteristicDocs(doc, MxAudioVolUICSPService.profileKey);
					if (docProfiles != null && docProfiles.length > 0) {
						uiProfileDoc = docProfiles[0];
					}
				} else if (typePath[0].equals("AudioVolUIMgr")) {
					XmlDocument[] audioProfileDocs = XmlDocUtils.getCharacteristicDocs(doc, "AudioVolUIMgr");
					if (audioProfileDocs != null) {
						// typeValueArr[i] is read as the type of audioProfileDocs[i]; the first
						// entry equal to profileKey is used.
						String[] typeValueArr = XmlDocUtils.getNestedTypes(doc, "AudioVolUIMgr");
						for (int i = 0; i < audioProfileDocs.length; i++) {
							if (typeValueArr[i].equals(MxAudioVolUICSPService.profileKey)) {
								uiProfileDoc = audioProfileDocs[i];
								break;
							}
						}
					}
				}
			}
			if (uiProfileDoc != null) {
				String profileName = XmlDocUtils.getParmValue(uiProfileDoc, "ProfileName");
				// Add and delete both need a name here; addUiProfile reads ProfileName again from
				// the same document.
				if (profileName != null && !profileName.isEmpty()) {
					if (uiProfileAction.equalsIgnoreCase(MxAudioVolUICSPService.deleteProfileValue)) {
						error = deleteUiProfile(profileName);
					} else {
						error = addUiProfile(uiProfileDoc);
					}
				} else {
					error = AudioVolumeErrors.Error.PROFILE_NAME_NULL_ERROR;
				}
			} else {
				error = AudioVolumeErrors.Error.NULL_UI_PROFILE_ACTION_CHARECTERISTIC_ERROR;
			}
		} else {
			error = AudioVolumeErrors.Error.INVALID_UI_PROFILE_ACTION_ERROR;
		}

		return error;
	}

	/**
	 * Writes one row per StreamConfig into the profile-streams table with a single bulkInsert. No
	 * streams gives PROFILE_STREAM_NULL_ERROR, and a provider exception gives
	 * INSERT_PROFILE_STREAMS_ERROR. An empty profile name returns 0 with nothing inserted.
	 */
	private int insertStreamSettings(UiProfile uiProfile) {
		int error = 0;
		String profileName = uiProfile.profileName;

		if (profileName != null && !profileName.isEmpty()) {
			ArrayList<ContentValues> entityVals = new ArrayList<ContentValues>();
			for (StreamConfig streamConfig : uiProfile.streamConfigs) {
				ContentValues contentValue = new ContentValues();
				contentValue.put("profile_name", streamConfig.profileName);
				contentValue.put("stream_id", streamConfig.stream);
				contentValue.put("stream_label", streamConfig.streamLabel);
				contentValue.put("stream_icon", streamConfig.streamIcon);
				contentValue.put("stream_control_param", streamConfig.controlParam);
				entityVals.add(contentValue);
			}

			if (!entityVals.isEmpty()) {
				ContentValues[] entityValsArr = entityVals.toArray(new ContentValues[entityVals.size()]);
				try {
					service.getContentResolver().bulkInsert(ProfileStreamsUri.uri, entityValsArr);
				} catch (Exception e) {
					if (DebugFlags.verboseEnabled)
						Log.e("MXAudioVolUIMgr", "Exception " + e.getMessage());
					error = AudioVolumeErrors.Error.INSERT_PROFILE_STREAMS_ERROR;
				}
			} else {
				error = AudioVolumeErrors.Error.PROFILE_STREAM_NULL_ERROR;
			}
		}

		return error;
	}

	/**
	 * Returns 0 if at least one profiles row has exactly this name, bound as a selection argument,
	 * else PROFILE_NAME_DOES_NOT_EXIST_ERROR. A null cursor also counts as not found.
	 */
	private int queryProfileExists(String profileName) {
		int error = 0;

		if (profileName != null && !profileName.isEmpty()) {
			String[] projection = { "profile_name" };
			String[] profileNameArg = { profileName };
			Cursor cursor = service.getContentResolver().query(ProfilesUri.uri, projection, "profile_name = ?",
					profileNameArg, null);

			if (cursor == null || cursor.getCount() < 1) {
				error = AudioVolumeErrors.Error.PROFILE_NAME_DOES_NOT_EXIST_ERROR;
			}
			// The cursor is closed on both the found and not-found paths once it has been
			// obtained.
			if (cursor != null) {
				cursor.close();
			}
		} else {
			error = AudioVolumeErrors.Error.PROFILE_NAME_DOES_NOT_EXIST_ERROR;
		}

		return error;
	}

	/**
	 * Method to retrieve the active profile from ZVC content provider
	 */
	private String getActiveProfileName() {

		String profileName = null;

		Log.d("MXAudioVolUIMgr", "GetCurrentAudioProfileFromCP");

		String[] projection = { "profile_name", "active_profile" };
		String[] activeProfileArg = { "1" };
		Cursor cursor = service.getContentResolver().query(ProfilesUri.uri, projection, "active_profile = ?",
				activeProfileArg, null);

		// If several rows are flagged active, only the first row the provider returns is used;
		// with none the result stays null.
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToFirst();
			int colIndex = cursor.getColumnIndex("profile_name");
			profileName = cursor.getString(colIndex);
		}
		if (cursor != null) {
			cursor.close();
		}

		return profileName;
	}

	/**
	 * Maps CurrentProfileAction "1", "2" and "3", after trimming, to the set, reset-volume and
	 * factory-preset states, then picks a profile name and reset flag for each and passes them to
	 * applyActiveProfile. Example: "3" gives factoryPresetKey with reset 1, so the preset row is
	 * marked active and then its name is broadcast. A missing or empty value returns 0 and does
	 * nothing.
	 */
	private int handleCurrentActiveProfileAction(XmlDocument doc) {
		int error = 0;
		// Defaults to 1; only the set-profile and invalid branches lower it.
		int reset = 1;

		if (DebugFlags.logEnabled)
			Log.d("MXAudioVolUIMgr", "HandleCurrentActiveProfileAction");

		String profileNameStr = null;

		String currentProfileAction = XmlDocUtils.getParmValue(doc, "CurrentProfileAction");

		if (currentProfileAction != null && !currentProfileAction.isEmpty()) {
			// Any other code, such as "4" or "1x", leaves -1 here.
			int profileAction = -1;
			currentProfileAction = currentProfileAction.trim();
			if (currentProfileAction.equals("1")) {
				profileAction = MxAudioVolUICSPService.setProfileState;
			} else if (currentProfileAction.equals("2")) {
				profileAction = MxAudioVolUICSPService.resetVolumeState;
			} else if (currentProfileAction.equals("3")) {
				profileAction = MxAudioVolUICSPService.factoryPresetState;
			}

			if (profileAction == MxAudioVolUICSPService.setProfileState) {
				XmlDocument currentUIProfileDoc = null;
				// Finds CurrentUIProfile the same way handleUiProfileAction finds the profile: as
				// the top-level type or nested under AudioVolUIMgr.
				String[] typePath = XmlDocUtils.getCharacteristicTypes(doc);
				if (typePath != null && typePath.length > 0) {
					if (typePath[0].equals(MxAudioVolUICSPService.currentProfileKey)) {
						XmlDocument[] docCurrentUIProfiles = XmlDocUtils.getCharacteristicDocs(doc,MxAudioVolUICSPService.currentProfileKey);
						if (docCurrentUIProfiles != null && docCurrentUIProfiles.length > 0) {
							currentUIProfileDoc = docCurrentUIProfiles[0];
						}
					} else if (typePath[0].equals("AudioVolUIMgr")) {
						XmlDocument[] audioProfileDocs = XmlDocUtils.getCharacteristicDocs(doc,"AudioVolUIMgr");
						if (audioProfileDocs != null) {
							String[] typeValueArr = XmlDocUtils.getNestedTypes(doc, "AudioVolUIMgr");
							for (int i = 0; i < audioProfileDocs.length; i++) {
								if (typeValueArr[i].equals(MxAudioVolUICSPService.currentProfileKey)) {
									currentUIProfileDoc = audioProfileDocs[i];
									break;
								}
							}
						}
					}
				}

				// the reset flag is raised when the option is missing or not "1"
				reset = 0;
				if (currentUIProfileDoc != null) {
					profileNameStr = XmlDocUtils.getParmValue(currentUIProfileDoc, "CurrentProfileName");
					String setCurrentProfileOption = XmlDocUtils.getParmValue(currentUIProfileDoc, "SetCurrentProfileOption");

					// The name check does not stop the option check below, but a name error is
					// kept and skips applyActiveProfile.
					if (profileNameStr == null || profileNameStr.isEmpty()) {
						error = AudioVolumeErrors.Error.PROFILE_NAME_NULL_ERROR;
					}

					// Example: option "1" gives reset 0, which only marks the profile active; "0",
					// blank or absent gives reset 1, which also broadcasts the name.
					if (setCurrentProfileOption == null || setCurrentProfileOption.isEmpty()) {
						reset = 1;
					} else {
						setCurrentProfileOption = setCurrentProfileOption.trim();
						if (!setCurrentProfileOption.equals("1")) {
							reset = 1;
						}
					}
				} else {
					error = AudioVolumeErrors.Error.NULL_CURRENT_PROFILE_ACTION_ERROR;
				}
			} else if (profileAction == MxAudioVolUICSPService.resetVolumeState) {
				// resetVolumeState keeps reset at 1, so applyActiveProfile only broadcasts
				// adjustVolumeAction with activeValue.
				profileNameStr = MxAudioVolUICSPService.activeValue;
			} else if (profileAction == MxAudioVolUICSPService.factoryPresetState) {
				// reset stays 1 here, so the preset row is marked active and its name is
				// broadcast.
				profileNameStr = MxAudioVolUICSPService.factoryPresetKey;
			} else {
				reset = 0;
				error = AudioVolumeErrors.Error.INVALID_CURRENT_PROFILE_ACTION;
			}

			// Any error found while reading the document skips every provider write and broadcast.
			if (error == 0) {
				error = applyActiveProfile(profileAction, profileNameStr, reset);
			}
		}

		return error;
	}

	/**
	 * Writes the profile-level row from the UiProfile's fields with a single insert. A provider
	 * exception becomes INSERT_PROFILE_ERROR, and the returned Uri is not checked. An empty name
	 * returns 0 without inserting.
	 */
	private int insertProfile(UiProfile uiProfile) {
		int error = 0;
		String profileName = uiProfile.profileName;

		if (profileName != null && !profileName.isEmpty()) {
			ContentValues contentValue = new ContentValues();
			contentValue.put("profile_name", profileName);
			contentValue.put("active_profile", uiProfile.activeProfile);
			contentValue.put("stream_to_control", uiProfile.streamToControl);
			contentValue.put("panel_position", uiProfile.panelPosition);
			contentValue.put("show_ringing_tlbr_vp", uiProfile.showRingingVp);
			contentValue.put("show_ringing_tlbr_settings", uiProfile.showRingingSettings);
			contentValue.put("allow_profile_selection", uiProfile.allowProfileSelection);

			try {
				service.getContentResolver().insert(ProfilesUri.uri, contentValue);
			} catch (Exception e) {
				if (DebugFlags.verboseEnabled)
					Log.e("MXAudioVolUIMgr", "Exception " + e.getMessage());
				error = AudioVolumeErrors.Error.INSERT_PROFILE_ERROR;
			}
		}

		return error;
	}

	/**
	 * Method to set the active profile in the CP to the passed in profile name
	 * 
	 * 
	 * @param profName
	 * @return error if not able to update. 0 if success
	 */
	private int setActiveProfile(String profName) {
		// Starts as the not-exists code, so both an empty name and an update that touches zero
		// rows report it.
		int error = AudioVolumeErrors.Error.PROFILE_NAME_DOES_NOT_EXIST_ERROR;

		if (profName != null && !profName.isEmpty()) {
			ContentValues contentValue = new ContentValues();
			// Sets active_profile to 1 on every row whose name equals profName.
			contentValue.put("active_profile", 1);
			String[] profileNameArg = { profName };
			int updatedRows = service.getContentResolver().update(ProfilesUri.uri, contentValue, "profile_name = ?",
					profileNameArg);
			if (updatedRows > 0) {
				error = 0;
			}
		}

		return error;
	}

	/**
	 * True only when the ZVC package is installed and its ApplicationInfo.enabled flag is set; a
	 * missing package gives false instead of throwing.
	 */
	private boolean isZvcEnabled() {

		boolean isInstalled = false;
		PackageManager packageManager = service.getApplicationContext().getPackageManager();

		try {
			ApplicationInfo packageInfo = packageManager.getApplicationInfo("com.symbol.zebravolumecontrol", 0);
			isInstalled = packageInfo.enabled;

		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}

		return isInstalled;
	}

	/**
	 * Inserts the profile row, then the stream rows, then the device volume rows, stopping at the
	 * first failure. Once the profile row is in, any later failure deletes the profile by name. A
	 * failed profile insert deletes nothing.
	 */
	private int addProfileToZvcProvider(UiProfile uiProfile) {
		if (DebugFlags.logEnabled)
			Log.d("MXAudioVolUIMgr", "AddProfiletoZVCContentProvider  uiProfile " + uiProfile);

		int error;
		boolean addProfileDone = false;

		error = insertProfile(uiProfile);
		if (error == 0) {
			error = insertStreamSettings(uiProfile);
			// Set right after the profile row goes in, whatever the stream insert returned, so a
			// stream failure also triggers the cleanup below.
			addProfileDone = true;
		}

		if (error == 0) {
			error = insertVolumeSettings(uiProfile);
		}

		if (addProfileDone && (error != 0)) {
			deleteUiProfile(uiProfile.profileName);
		}

		return error;
	}

	/**
	 * Deletes profile rows by exact name and returns PROFILE_NAME_DOES_NOT_EXIST_ERROR when none
	 * were removed. The factory preset name, in any case, gets FACTORY_PROFILE_DELETE_ERROR. Used
	 * for user deletes and for clearing a profile before it is re-added or after a failed add.
	 */
	private int deleteUiProfile(String profileName) {

		if (DebugFlags.logEnabled)
			Log.d("MXAudioVolUIMgr", "DeleteUiProfile profileName :" + profileName);

		int error = 0;

		if (profileName != null || !profileName.isEmpty()) {
			if (!profileName.equalsIgnoreCase(MxAudioVolUICSPService.factoryPresetKey)) {
				int count;
				String[] profileNameArg = { profileName };

				count = service.getContentResolver().delete(ProfilesUri.uri, "profile_name=?", profileNameArg);

				if (count <= 0) {
					error = AudioVolumeErrors.Error.PROFILE_NAME_DOES_NOT_EXIST_ERROR;
				}
			} else {
				error = AudioVolumeErrors.Error.FACTORY_PROFILE_DELETE_ERROR;
			}
		} else {
			error = AudioVolumeErrors.Error.PROFILE_NAME_NULL_ERROR;
		}

		return error;
	}

    /**
     * Resolves both paths canonically, which removes ".." segments, and checks that the file lies
     * below dir. The separator is appended so a sibling that shares the prefix fails: base /d/zvc
     * accepts /d/zvc/a.xml but rejects /d/zvcx/a.xml. An empty dir means the current directory.
     */
    private static boolean isInsideDir(String dir, File file) throws IOException
    {
        String base = new File(dir.isEmpty() ? "." : dir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Android 6.0 (API 23) and later take the content provider path; earlier versions take the
     * file path.
     */
    private boolean isAndroidMOrLater()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return true;
        else
            return false;
    }

	/**
	 * Maps the trimmed value to a ringer mode: "1" silent, "2" vibrate, "0" or "3" normal.
	 * Anything else, such as "4", gives INVALID_RINGER_MODE_ERROR and sends nothing. On success it
	 * broadcasts setRingerModeAction with the AudioManager constant.
	 */
	private int handleMuteVibrateState(String muteVibrateState) {
		int error = 0;
		int ringerMode = 0;

		if (DebugFlags.logEnabled)
			Log.d("MXAudioVolUIMgr", "HandleMuteVibrateState");

		// processXml passes only non-empty values, so the trim never sees null.
		muteVibrateState = muteVibrateState.trim();

		if (muteVibrateState.equals("1")) {
			ringerMode = AudioManager.RINGER_MODE_SILENT;
		} else if (muteVibrateState.equals("2")) {
			ringerMode = AudioManager.RINGER_MODE_VIBRATE;
		} else if (muteVibrateState.equals("3") || muteVibrateState.equals("0")) {
			ringerMode = AudioManager.RINGER_MODE_NORMAL;
		} else {
			error = AudioVolumeErrors.Error.INVALID_RINGER_MODE_ERROR;
		}

		if (error == 0) {
			sendIntentToZvc(MxAudioVolUICSPService.setRingerModeAction, ringerMode);
		}

		return error;
	}


    
    /**
     * Returns the reply as a string: lastError for an unauthorized caller, an error document, the
     * CurrentUIProfile query reply, a Version reply, or the request with the CSP version applied
     * when every action succeeded.
     */
    @Override
    public String processXml(String sRequest){
    	String sError = null;

    	if (!service.isCallerAuthorized()) {
    		sError = MxAudioVolUICSPService.lastError;
		} else {
			if (DebugFlags.logEnabled) Log.d("MXAudioVolUIMgr", "processXML: received Mx framework request: sRequest=" + sRequest);
            // Both checks are made once, before parsing, and reused by every branch below.
            boolean isZvcEnabled = isZvcEnabled();  
            boolean bIsAndrM = isAndroidMOrLater();  
			
			XmlDocument docDst;
			XmlDocument docSrc = new XmlDocument(sRequest);
			
			// A failed DSD check turns lastError into a document, applies the CSP version and
			// returns it without running anything.
			if( !service.checkDsdVersion(docSrc) )
			{
				docDst = new XmlDocument(MxAudioVolUICSPService.lastError);
				docDst = XmlDocUtils.applyCspVersion(docDst, "AudioVolUIMgr", "4.4");
				return docDst.toString();
			}
			docDst = XmlDocUtils.applyCspVersion(docSrc, "AudioVolUIMgr", "4.4");

			// Types of the sub-characteristics under AudioVolUIMgr; exactly one is treated as a
			// query.
			String[] characters = XmlDocUtils.getSubCharacteristicTypes(docDst, "AudioVolUIMgr");
			
			// Pre-M only: initPersistFiles runs before both the query path and the action path.
			if(!bIsAndrM)
			{
				service.initPersistFiles();
			}
		
			// Only CurrentUIProfile is answered as a query; any other lone type gets a "Not Found"
			// query error.
			if(characters.length == 1)
			{
				if(!characters[0].equalsIgnoreCase("CurrentUIProfile"))
				{
					String[] sErrorCode = { "Reason" };
					String[] sErrorMessage = { "Not Found" };
					String[] sErrorDesc = { "Characteristic Types is not AudioVolUIMgr" };
					docDst = XmlDocUtils.createParmDoc(null, "AudioVolUIMgr", "Query Error", sErrorCode,sErrorMessage, sErrorDesc);

					sError = docDst.serialize(false);
					return sError;
				}
				
				String activeProfileName=null;
				
				// On M and later the provider is read only when ZVC is enabled, otherwise the name
				// stays null; before M the active file is read.
				if(bIsAndrM)
				{
				  if(isZvcEnabled)
				   {
				  	activeProfileName= getActiveProfileName();
				   }
				 
				}
				else
				{
				   activeProfileName = readActiveProfileFile();
				}
								
				
				// A null name becomes the text "null" through string concatenation.
				String responseStr="<wap-provisioningdoc><characteristic type=\"AudioVolUIMgr\"> <parm name=\"CurrentProfileAction\" value=\"1\" />" +
						"<characteristic type=\"CurrentUIProfile\"><parm name=\"CurrentProfileName\" value=\""+activeProfileName+"\"/>" +
						"<parm name=\"SetCurrentProfileOption\" value=\"1\" /> </characteristic>" +
						"</characteristic></wap-provisioningdoc>";
				
				return responseStr;
			}
			
			String[] outerCharStr = XmlDocUtils.getParmNames(docDst, "AudioVolUIMgr");
			
			// A Version parm in the outer characteristic makes this a version query; every other
			// parm in the request is then ignored.
			if (Arrays.asList(outerCharStr).contains("Version"))
			{
				try
				{
					String[] versionParmNames = { "Version" };
					String[] versionParmValues={ null};
					String[] versionParmDescs = { null };
					XmlDocument versionDoc;
					
					// versionName of this service's own package; a null value is sent to the error
					// reply below.
					versionParmValues[0]=service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionName;


					if(versionParmValues[0] ==null)
					{
						  throw new Exception();
					}
					
					versionDoc = XmlDocUtils.createParmDoc(null,"AudioVolUIMgr",null, versionParmNames,versionParmValues, versionParmDescs);
					versionDoc = XmlDocUtils.applyCspVersion(versionDoc, "AudioVolUIMgr", "4.4");

					sError = versionDoc.toString();
				}catch(Exception e)
				{
					// Error reply: blank every outer parm value, flag the characteristic, add a
					// parm error on Version, then apply the CSP version.
					String sErrorMessage="Could not return version";
					String[] emptyValues = { "" };
					XmlDocument docEmptyParms, docErrorCode;
					docEmptyParms = XmlDocUtils.setParmValues(docDst,outerCharStr,emptyValues);
					docErrorCode = XmlDocUtils.setCharacteristicError(docEmptyParms,  "AudioVolUIMgr",sErrorMessage);
					sError = XmlDocUtils.createParmErrorXml(docErrorCode, "AudioVolUIMgr","Version", "", sErrorMessage);
					if (DebugFlags.logEnabled) Log.d("MXAudioVolUIMgr", "processXML: sError = " + sError);
					XmlDocument docError = new XmlDocument(sError);
					docError = XmlDocUtils.applyCspVersion(docError, "AudioVolUIMgr", "4.4");
					sError = docError.toString();
				}
			}
			else
			{
			   // A non-null parse error means the request did not parse, so no action runs.
			   if(XmlDocUtils.findParseError(docDst) != null)
			   {
				  sError = 	XmlDocUtils.createCharacteristicErrorXml(docDst, "AudioVolUIMgr","Input xml is wrong." );
				  Log.e("MXAudioVolUIMgr", "processXML: sError = " + sError);
				  XmlDocument docError = new XmlDocument(sError);
				  docError = XmlDocUtils.applyCspVersion(docError, "AudioVolUIMgr", "4.4");
				  sError = docError.toString();
			   }
			   else
			   {
				   Log.i("MXAudioVolUIMgr", "processXML: xml = " + sRequest);
				   // The request is parsed and DSD-checked a second time; mDoc below is built from
				   // this new parse.
				   docSrc = new XmlDocument(sRequest);
				   if( !service.checkDsdVersion(docSrc) )
				   {
					   Log.e("MXAudioVolUIMgr", "processXmlRequest: DSD Version is not correct");
					   sError = XmlDocUtils.createCharacteristicErrorXml(docSrc, "AudioVolUIMgr","DSD Version is not correct" );
				   }
				   else
				   {
			           XmlDocument mDoc = XmlDocUtils.applyCspVersion(docSrc, "AudioVolUIMgr", "4.4");
			           String sUIProfileAction = XmlDocUtils.getParmValue(mDoc, "UIProfileAction");
			           String sCurrentProfileAction = XmlDocUtils.getParmValue(mDoc, "CurrentProfileAction");
			           String sMuteVibrateState = XmlDocUtils.getParmValue(mDoc, "MuteVibrateState");

			           // Blank instead of null so the equalsIgnoreCase checks below work; on M and
			           // later the isEmpty test then skips the UI-profile step.
			           if (sUIProfileAction == null)
			           {
			               sUIProfileAction = "";
			           }

			           // Pre-M: UIProfileAction "1" writes a profile file and "2" deletes one;
			           // only a success sets status.
			           if(!bIsAndrM)
			           {
			               boolean status = false;
			               if(sUIProfileAction.equalsIgnoreCase("1"))
			               {
			                   String[] innerCharStr = XmlDocUtils.getSubCharacteristicXmls(mDoc, "AudioVolUIMgr");
			                   // With two sub-characteristics the second holds the profile, and
			                   // with one the first does. Any other count writes nothing and
			                   // leaves status false.
			                   if(innerCharStr.length == 2)
			                   {
			                       XmlDocument profileDoc = new XmlDocument(innerCharStr[1]);
			                       Log.i("MXAudioVolUIMgr", "Profiledoc " + profileDoc);
			                       String innerValue = XmlDocUtils.getParmValue(profileDoc, "ProfileName");
			                       Log.i("MXAudioVolUIMgr", "The 1 Profile name: is " + innerValue);

			                       // writeZvcFile gets the profile name and the profile XML; false
			                       // returns a ProfileName parm error straight away.
			                       if (!service.writeZvcFile(innerValue, innerCharStr[1]))
			                       {
			                           XmlDocument docSubSrc = XmlDocUtils.setCharacteristicError(mDoc, "AudioVolUIMgr", "Cannot create new audio profile");
			                           return XmlDocUtils.createParmErrorXml(docSubSrc, "AudioVolUIMgr", "ProfileName", sUIProfileAction, "Error");
			                       }

			                       status = true;
			                   }
			                   else if(innerCharStr.length == 1)
			                   {
			                       String innerValue = XmlDocUtils.getParmValue(new XmlDocument(innerCharStr[0]), "ProfileName");
			                       Log.i("MXAudioVolUIMgr", "The 0 Profile name: is " + innerValue);
			                       if (!service.writeZvcFile(innerValue, innerCharStr[0]))
			                       {
			                           XmlDocument docSubSrc = XmlDocUtils.setCharacteristicError(mDoc, "AudioVolUIMgr", "Cannot create new audio profile");
			                           return XmlDocUtils.createParmErrorXml(docSubSrc, "AudioVolUIMgr", "ProfileName", sUIProfileAction, "Error");
			                       }
			                       status = true;
			                   }
			               }
			               else if(sUIProfileAction.equalsIgnoreCase("2"))
			               {
			                   Log.i("MXAudioVolUIMgr", "Remove Profile ");
			                   String[] innerCharStr = XmlDocUtils.getSubCharacteristicXmls(mDoc, "AudioVolUIMgr");
			                   try
			                   {
			                       // Inside the try, so that a request without a profile gets the error reply.
			                       Log.i("MXAudioVolUIMgr", "innerCharStr 0 " + innerCharStr[0]);
			                       XmlDocument profileDoc = new XmlDocument(innerCharStr[0]);
			                       Log.i("MXAudioVolUIMgr", "Profiledoc " + profileDoc);
			                       String innerValue = XmlDocUtils.getParmValue(profileDoc, "ProfileName");
			                       // The path is zvcDataDir plus the name plus ".xml"; a name
			                       // whose canonical path leaves zvcDataDir, such as one with
			                       // "../", fails isInsideDir and is not deleted.
			                       String removeZvcFile = MxAudioVolUICSPService.zvcDataDir + innerValue + ".xml";
			                       Log.i("MXAudioVolUIMgr", "path " + removeZvcFile);
			                       File removeFile = new File(removeZvcFile);
			                       if(!isInsideDir(MxAudioVolUICSPService.zvcDataDir, removeFile) || !removeFile.delete())
			                       {
			                           mDoc = XmlDocUtils.setCharacteristicError(mDoc, "AudioVolUIMgr","Remove Audio Profile Error");
			                           return XmlDocUtils.createParmErrorXml(mDoc, "AudioVolUIMgr","ProfileName", sUIProfileAction, "Error");
			                       }
			                       status = true;
			                   }catch (Exception ex)
			                   {
			                       XmlDocument docSubSrc = XmlDocUtils.setCharacteristicError(mDoc, "AudioVolUIMgr","Remove Profile Audio Error");
			                       return XmlDocUtils.createParmErrorXml(docSubSrc, "AudioVolUIMgr","ProfileName", sUIProfileAction, "Error");
			                   }
			               }

			               // Only a successful profile write or delete forwards the raw request
			               // through sendToZvc.
			               if(status)
			               {
			                   service.sendToZvc(sRequest);
			               }
			               // Before M, MuteVibrateState and CurrentProfileAction are not handled
			               // in this class; the whole request is broadcast in an "xml" extra, even
			               // when a profile action also ran.
			               if((sMuteVibrateState != null)||(sCurrentProfileAction != null))
			               {
			                   Log.i("MXAudioVolUIMgr", "Send out Intent");
			                   Intent intent = new Intent("com.symbol.zebravolumecontrol");
			                   intent.setPackage("com.symbol.zebravolumecontrol");
			                   intent.putExtra("xml", sRequest);
			                   service.sendBroadcast(intent);
			               }
			           }
			           else
			           {
			               // On M and later nothing is applied unless ZVC is installed and
			               // enabled.
			               if(!isZvcEnabled)
			               {
			                   Log.e("MXAudioVolUIMgr", "processXmlRequest: error :" + AudioVolumeErrors.getErrorMessage(AudioVolumeErrors.Error.ZVC_INSTALLED_ERROR));
			                   return XmlDocUtils.createCharacteristicErrorXml(mDoc, "AudioVolUIMgr", AudioVolumeErrors.getErrorMessage(AudioVolumeErrors.Error.ZVC_INSTALLED_ERROR));
			               }

			               // The three actions run in this fixed order and the first failure
			               // returns at once, so earlier ones stay applied. Example: a successful
			               // profile add followed by MuteVibrateState "9" keeps the new profile
			               // but returns an error document.
			               if(sUIProfileAction != null && !sUIProfileAction.isEmpty())
			               {
			                   int errorCode = handleUiProfileAction(mDoc);
			                   if(errorCode != 0)
			                   {
			                       Log.e("MXAudioVolUIMgr", "processXmlRequest: error :" + AudioVolumeErrors.getErrorMessage(errorCode));
			                       return XmlDocUtils.createCharacteristicErrorXml(mDoc, "AudioVolUIMgr", AudioVolumeErrors.getErrorMessage(errorCode));
			                   }
			               }

			               if(sCurrentProfileAction != null && !sCurrentProfileAction.isEmpty())
			               {
			                   int errorCode = handleCurrentActiveProfileAction(mDoc);
			                   if(errorCode != 0)
			                   {
			                       Log.e("MXAudioVolUIMgr", "processXmlRequest: error :" + AudioVolumeErrors.getErrorMessage(errorCode));
			                       return XmlDocUtils.createCharacteristicErrorXml(mDoc, "AudioVolUIMgr", AudioVolumeErrors.getErrorMessage(errorCode));
			                   }
			               }

			               if(sMuteVibrateState != null && !sMuteVibrateState.isEmpty())
			               {
			                   int errorCode = handleMuteVibrateState(sMuteVibrateState);
			                   if(errorCode != 0)
			                   {
			                       Log.e("MXAudioVolUIMgr", "processXmlRequest: error :" + AudioVolumeErrors.getErrorMessage(errorCode));
			                       return XmlDocUtils.createCharacteristicErrorXml(mDoc, "AudioVolUIMgr", AudioVolumeErrors.getErrorMessage(errorCode));
			                   }
			               }
			           }
			           // Success returns docDst, the parsed request with the CSP version applied.
			           Log.i("MXAudioVolUIMgr", "Return" + docDst.toString());
			           sError = docDst.toString();
				   }
			   }
			}
		}
		
		// sError now holds the version reply, an error document, lastError, or the success
		// document.
		return sError;
    }

    /**
     * A LogD extra of "true", in any case, turns logging on, and any other non-null value turns it
     * off. If it is absent the static flag keeps its value, also for later requests.
     */
    @Override
    public String processXmlRequest(String sRequest, Map mapExtra)
    {
		if ( mapExtra != null ) {
			String strLogD = (String)(mapExtra.get("LogD"));
			if(strLogD != null && Boolean.parseBoolean(strLogD))
			{
				DebugFlags.logEnabled = true;
			}
			else if(strLogD != null && !Boolean.parseBoolean(strLogD))
			{
				DebugFlags.logEnabled = false;
			}
		}
		
		if (DebugFlags.logEnabled) Log.d("MXAudioVolUIMgr", "processXmlRequest: received Mx framework request: sRequest=" + sRequest + ", mapExtra=" + mapExtra);
		
    	return processXml(sRequest);
    }

}
