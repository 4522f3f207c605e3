/*
 * Stand-in for Firebase Realtime Database (the registry does not serve the library). There is no
 * database server here: each database URL is a JSON tree kept in a file in the app's files dir, so
 * its values last across restarts.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.dalrera.dalrera.DalreRaApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the whole file once per URL into an in-memory tree and rewrites it on each update; an
 * unreadable file or a failed write throws IllegalStateException, where Firebase would report
 * errors through its listeners and tasks.
 */
public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    private final File file;
    JSONObject root;

    private FirebaseDatabase(File file) {
        this.file = file;
        root = new JSONObject();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                for (int n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                    read += n;
                }
                root = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    @NonNull
    public static synchronized FirebaseDatabase getInstance(@NonNull String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            String name = "firebase-db-" + url.replaceAll("[^A-Za-z0-9]+", "_") + ".json";
            database = new FirebaseDatabase(new File(DalreRaApplication.getInstance().getFilesDir(), name));
            instances.put(url, database);
        }
        return database;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    synchronized void save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
