/*
 * Part of the stand-in for the product SDK's server: the data the server would keep, held in one
 * JSON file in the app's files dir so that it lasts across restarts. Each change is written at
 * once.
 */
package lib.sdk.core.network.services;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class SdkStore {

    /** What the file holds. */
    static final class Data {
        /** Access token → id of the pilot it was issued to. */
        Map<String, String> sessions = new HashMap<>();
    }

    private static final Gson GSON = new Gson();

    private final File file;
    final Data data;

    private SdkStore(File file, Data data) {
        this.file = file;
        this.data = data;
    }

    static SdkStore open(Context context) {
        File file = new File(context.getFilesDir(), "dalrera_sdk_store.json");
        Data data = null;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                data = GSON.fromJson(reader, Data.class);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return new SdkStore(file, data == null ? new Data() : data);
    }

    synchronized void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(data, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
