/*
 * Replacement for Realm Java 0.8x (io.realm), whose native core does not run here: called members
 * only. Objects are kept for real: every Realm opened on the same file shares one store, and each
 * committed transaction writes the store to that file as JSON (one list per class), from which the
 * next process reads it back. copyToRealmOrUpdate keeps a copy and replaces the stored object with
 * the same @PrimaryKey value; a failed transaction is rolled back.
 */
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Gson GSON = new Gson();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        String path = defaultConfiguration.getFile().getAbsolutePath();
        synchronized (STORES) {
            Store store = STORES.get(path);
            if (store == null) {
                store = new Store(defaultConfiguration.getFile());
                STORES.put(path, store);
            }
            return new Realm(store);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface Callback {
            void onSuccess();

            void onError(Exception e);
        }
    }

    /** Runs the transaction and commits it; on an error the store goes back to what it was. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            Map<Class<?>, List<RealmObject>> before = store.snapshot();
            try {
                transaction.execute(this);
                store.write();
            } catch (RuntimeException e) {
                store.restore(before, this);
                throw e;
            }
        }
    }

    /**
     * Runs the transaction and the callback on the calling thread before returning, whereas Realm
     * runs this form on a background thread.
     */
    public RealmAsyncTask executeTransaction(Transaction transaction, Transaction.Callback callback) {
        try {
            executeTransaction(transaction);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
        return new RealmAsyncTask();
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        synchronized (store) {
            @SuppressWarnings("unchecked")
            E copy = (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
            copy.realm = this;
            List<RealmObject> list = store.list(object.getClass());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object value = read(key, copy);
                for (int i = 0; i < list.size(); i++) {
                    if (value != null && value.equals(read(key, list.get(i)))) {
                        list.set(i, copy);
                        return copy;
                    }
                }
            }
            list.add(copy);
            return copy;
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealmOrUpdate(object));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        checkOpen();
        synchronized (store) {
            List<E> objects = new ArrayList<>();
            for (RealmObject object : store.list(clazz)) {
                object.realm = this;
                objects.add((E) object);
            }
            return new RealmResults<>(objects);
        }
    }

    /**
     * Needs no open transaction here, whereas Realm throws when an object is removed outside one.
     */
    void remove(RealmObject object) {
        checkOpen();
        synchronized (store) {
            store.list(object.getClass()).remove(object);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects of one file, by class, in the order they were added. */
    private static class Store {
        private final File file;
        private Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();

        Store(File file) {
            this.file = file;
            if (file.exists()) {
                try {
                    JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        Class<?> clazz = Class.forName(entry.getKey());
                        List<RealmObject> list = list(clazz);
                        for (JsonElement element : entry.getValue().getAsJsonArray()) {
                            list.add((RealmObject) GSON.fromJson(element, clazz));
                        }
                    }
                } catch (IOException | ClassNotFoundException | RuntimeException e) {
                    throw new IllegalStateException("Cannot read realm file " + file, e);
                }
            }
        }

        List<RealmObject> list(Class<?> clazz) {
            List<RealmObject> list = objects.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                objects.put(clazz, list);
            }
            return list;
        }

        Map<Class<?>, List<RealmObject>> snapshot() {
            Map<Class<?>, List<RealmObject>> copy = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                List<RealmObject> list = new ArrayList<>();
                for (RealmObject object : entry.getValue()) {
                    list.add(GSON.fromJson(GSON.toJsonTree(object), object.getClass()));
                }
                copy.put(entry.getKey(), list);
            }
            return copy;
        }

        void restore(Map<Class<?>, List<RealmObject>> before, Realm realm) {
            for (List<RealmObject> list : before.values()) {
                for (RealmObject object : list) {
                    object.realm = realm;
                }
            }
            objects = before;
        }

        void write() {
            JsonObject json = new JsonObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                JsonArray array = new JsonArray();
                for (RealmObject object : entry.getValue()) {
                    array.add(GSON.toJsonTree(object));
                }
                json.add(entry.getKey().getName(), array);
            }
            try {
                File folder = file.getParentFile();
                if (folder != null) {
                    folder.mkdirs();
                }
                Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write realm file " + file, e);
            }
        }
    }
}
