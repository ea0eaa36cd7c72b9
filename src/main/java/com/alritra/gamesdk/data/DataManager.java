/*
 * Keeps one process-wide handle to the SDK's Realm database and a DES helper for strings. init
 * must run first, where shouldInit allows it: it creates the helper, picks the database folder,
 * sets Realm's default configuration and opens the instance. Until then, or if opening fails,
 * realm is null. save and the callback form of execute then throw a NullPointerException, while
 * delete and the one-argument execute catch it and only log.
 */
package com.alritra.gamesdk.data;

import android.app.Application;
import android.content.Context;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.DESPlus;
import com.alritra.gamesdk.util.SDKLog;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.io.File;
import java.util.List;

public class DataManager {
    private static DataManager manager=null;
    private Realm realm=null;

    private final static String DB_NAME = "sdkdata.realm";
    private final static String KEY = "YOUR_DES_KEY_HERE";
    private final static long VERSION = 0;
    private DESPlus desPlus=null;

    private DataManager(){}

    /**
     * Creates the instance on the first call. The check and the assignment are not synchronized.
     */
    public static DataManager getInstance(){
        if(manager==null){
            manager=new DataManager();
        }
        return manager;
    }

    public void init(Context context){
        // The context is cast to Application, so any other kind of context throws
        // ClassCastException here. When shouldInit returns false, realm and desPlus stay null.
        if(!SDKAPI.getIns().shouldInit((Application) context)){
            SDKLog.e("DataManager init must be in main process!");
        }else {
            try {
                // If the helper cannot be built, the error is logged and desPlus stays null;
                // encrypt and decrypt then return their input unchanged.
                desPlus=new DESPlus(KEY);
            } catch (Exception e) {
                SDKLog.e(e.getMessage(),e);
            }
            String dbFilePath = SDKWrapper.getInstance().getDBFolderPath(context);
            File file = new File(dbFilePath);
            // fall back to the app's private files dir when the configured folder is unusable
            if (!file.exists() || !file.isDirectory() || !file.canWrite() || !file.canRead()) {
                file = context.getFilesDir();
            }
            RealmConfiguration config = new RealmConfiguration.Builder(file)
                    .name(DB_NAME)
                    .schemaVersion(VERSION)
                    .setModules(new DataModules())
                    .migration(new DataMigration())
                    .build();
            Realm.setDefaultConfiguration(config);
            try {
                realm = Realm.getDefaultInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On any failure, including init not having run, the error is logged and s comes back as
     * given. The result alone therefore does not show whether it was encrypted.
     */
    public String encrypt(String s){
        try {
            s= desPlus.encrypt(s);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(),e);
        }
        return s;
    }

    public String decrypt(String s){
        try {
            s=desPlus.decrypt(s);
        } catch (Exception e) {
            SDKLog.e(e.getMessage(),e);
        }
        return s;
    }

    /**
     * copyToRealmOrUpdate stores a managed copy of each object and overwrites a stored row that
     * has the same primary key. The transaction runs asynchronously, and the returned task can
     * cancel it.
     */
    public <T extends RealmObject> RealmAsyncTask save(final List<T> t){
        return realm.executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                realm.copyToRealmOrUpdate(t);
                                            }
                                        }, new Realm.Transaction.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                SDKLog.i("save realm list success:["+t.toString()+"]");
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                SDKLog.e("save realm list error:"+e.getMessage(), e);
                                            }
                                        });
    }

    public <T extends RealmObject> RealmAsyncTask save(final T t){
        return realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(t);
            }
        }, new Realm.Transaction.Callback() {
            @Override
            public void onSuccess() {
                SDKLog.i("save realm object success:["+t.toString()+"]");
            }

            @Override
            public void onError(Exception e) {
                SDKLog.e("save realm object error:"+e.getMessage(), e);
            }
        });
    }

    /**
     * t belongs to the caller thread's Realm, so it is removed in a transaction on this thread: an
     * async transaction runs on a background Realm, which can't touch it. Hands back null.
     */
    public <T extends RealmObject> RealmAsyncTask delete(final T t){
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    t.removeFromRealm();
                }
            });
            // Reached only after the transaction commits. An exception, including one from a null
            // realm, goes to the catch and is logged.
            SDKLog.i("delete realm object success:["+t.toString()+"]");
        } catch (Exception e) {
            SDKLog.e("delete realm object error:"+e.getMessage(), e);
        }
        return null;
    }

    /**
     * Runs on this thread, as delete does: the transaction may change objects of the caller
     * thread's Realm. Hands back null.
     */
    public RealmAsyncTask execute(final Realm.Transaction trans){
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    trans.execute(realm);
                }
            });
            SDKLog.i("realm transaction success");
        } catch (Exception e) {
            SDKLog.e("realm transaction error:"+e.getMessage(), e);
        }
        return null;
    }

    /**
     * Hands the transaction and callback straight to Realm, so unlike the one-argument form it
     * runs asynchronously and returns a task that can be cancelled.
     */
    public RealmAsyncTask execute(Realm.Transaction trans, Realm.Transaction.Callback callback){
        return realm.executeTransaction(trans, callback);
    }

    // pads the encrypted key to 64 bytes, repeating its first byte
    private byte[] getKey(){
        byte[] b=new byte[64];
        byte[] key = encrypt(KEY).getBytes();
        SDKLog.i(""+key.length);
        // Bytes past the 64th are dropped. For a 24-byte encrypted key, indices 0 to 23 copy it
        // and 24 to 63 hold key[0]. If encrypt fails, KEY's own bytes are used.
        for (int i = 0; i < b.length; i++) {
            if (i < key.length) {
                b[i] = key[i];
            } else {
                b[i] = key[0];
            }
        }
        return b;
    }

    /**
     * The field keeps the closed instance, so init must run again before any further database
     * call.
     */
    public void release(){
        if(realm!=null &&  !realm.isClosed()) realm.close();
    }
}
