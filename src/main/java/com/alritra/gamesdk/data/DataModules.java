package com.alritra.gamesdk.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

import io.realm.annotations.RealmModule;

/**
 * SDK本地库中的表
 */
@RealmModule(classes = {LocalLoginData.class})
public class DataModules {
}
