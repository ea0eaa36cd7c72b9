package com.alritra.gamesdk.data;

import io.realm.RealmMigration;

/**
 * 本地库升级。当前只有版本0，没有要迁移的内容。
 */
public class DataMigration implements RealmMigration {
}
