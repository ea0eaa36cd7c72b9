package com.alritra.survey.base;

import com.alritra.inappmessaging.LoginData;

/**
 * 防沉迷SDK， ZeusLogin所需数据：与长链接的LoginData相同（jwtToken、userId）
 */
public class ZeusLoginData extends LoginData {
}
