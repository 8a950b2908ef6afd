package com.symbol.dsd.model;

/**
 * Stand-in for the host framework's request model; XmlDocument implements it.
 */
public interface DataModel {
}
