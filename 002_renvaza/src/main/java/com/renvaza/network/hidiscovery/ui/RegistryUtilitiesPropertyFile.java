/*
 * Keeps the settings in a Properties object loaded once from the file, and rewrites the whole file
 * after each write. Reads never touch the file, and errors are only printed.
 */
package com.renvaza.network.hidiscovery.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings of RegistryUtilities kept in a properties file; the file and its folder are created
 * on the first write.
 */
public class RegistryUtilitiesPropertyFile extends RegistryUtilities {

    private final File file;
    private final Properties properties = new Properties();

    public RegistryUtilitiesPropertyFile(String path) {
        file = new File(path);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException ex) {
                // setErrorStream can't run before this, so load errors go to System.err and the
                // object starts empty.
                errorStream.println("Can't read " + file + ": " + ex);
            }
        }
    }

    @Override
    public String readStringRegistry(String name) {
        return properties.getProperty(name, "");
    }

    @Override
    public void writeStringRegistry(String name, String value) {
        properties.setProperty(name, value);
        store();
    }

    @Override
    public int readIntRegistry(String name, int defaultValue) {
        try {
            // A missing name gives parseInt null, which, like " 5" or "abc", throws
            // NumberFormatException and yields the default. The inherited one-argument form
            // reaches this method with default 0.
            return Integer.parseInt(properties.getProperty(name));
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    @Override
    public void writeIntRegistry(String name, int value) {
        writeStringRegistry(name, Integer.toString(value));
    }

    private synchronized void store() {
        // A relative name like settings.properties has no parent folder until made absolute, so
        // getAbsoluteFile gives mkdirs a folder to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException ex) {
            errorStream.println("Can't write " + file + ": " + ex);
        }
    }
}
