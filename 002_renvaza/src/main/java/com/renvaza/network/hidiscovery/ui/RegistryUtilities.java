/*
 * Reads and writes string and integer values under one registry key through static native methods,
 * passing the key path stored at construction to each call. Reads turn a missing value into "" or
 * a default. Writes report failure on errorStream instead of throwing, so callers never see a
 * registry error after construction.
 */
package com.renvaza.network.hidiscovery.ui;

import java.io.PrintStream;

/**
 * Settings under one key of the Windows registry (HKEY_LOCAL_MACHINE), through the native library
 * "registry", which exists on Windows only. Elsewhere the first native call throws
 * UnsatisfiedLinkError and the caller falls back to RegistryUtilitiesPropertyFile.
 */
public class RegistryUtilities {

    private String keyPath;
    protected PrintStream errorStream = System.err;

    public RegistryUtilities(String keyPath, boolean create) {
        this.keyPath = keyPath;
        // A missing key is fatal unless create is true and creating it succeeds.
        if (!keyExists(keyPath) && (!create || !createKey(keyPath))) {
            throw new IllegalArgumentException("Registry key not found: " + keyPath);
        }
    }

    /**
     * Leaves keyPath null and calls no native method, for subclasses that store the values
     * elsewhere.
     */
    protected RegistryUtilities() {
    }

    public void setErrorStream(PrintStream errorStream) {
        this.errorStream = errorStream;
    }

    /**
     * Writes a probe value and removes it again.
     */
    public boolean testWriteAccess() {
        String probe = "testWriteAccess";
        boolean ok = setString(keyPath, probe, probe) && probe.equals(getString(keyPath, probe));
        // The probe is deleted whether or not the write worked. The result is true only if the
        // value read back equals what was written.
        deleteValue(keyPath, probe);
        return ok;
    }

    public String readStringRegistry(String name) {
        String value = getString(keyPath, name);
        return value == null ? "" : value;
    }

    public void writeStringRegistry(String name, String value) {
        if (!setString(keyPath, name, value)) {
            errorStream.println("Can't write " + keyPath + "\\" + name);
        }
    }

    public int readIntRegistry(String name) {
        return readIntRegistry(name, 0);
    }

    public int readIntRegistry(String name, int defaultValue) {
        Integer value = getInt(keyPath, name);
        return value == null ? defaultValue : value;
    }

    public void writeIntRegistry(String name, int value) {
        if (!setInt(keyPath, name, value)) {
            errorStream.println("Can't write " + keyPath + "\\" + name);
        }
    }

    private static native boolean keyExists(String keyPath);

    private static native boolean createKey(String keyPath);

    private static native String getString(String keyPath, String name);

    private static native boolean setString(String keyPath, String name, String value);

    private static native Integer getInt(String keyPath, String name);

    private static native boolean setInt(String keyPath, String name, int value);

    private static native boolean deleteValue(String keyPath, String name);
}
