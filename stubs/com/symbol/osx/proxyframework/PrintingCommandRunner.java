package com.symbol.osx.proxyframework;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the device's privileged command service: prints each command and the text of the
 * script it names, runs nothing, and returns 0.
 */
public class PrintingCommandRunner extends IPrivilegedCommandRunner.Stub {

    @Override
    public int execute(String command) {
        System.out.println("privileged command: " + command);
        String script = command.substring(command.lastIndexOf(' ') + 1);
        try {
            System.out.print(new String(Files.readAllBytes(Paths.get(script))));
        } catch (IOException e) {
            System.out.println("cannot read " + script + ": " + e);
        }
        return 0;
    }
}
