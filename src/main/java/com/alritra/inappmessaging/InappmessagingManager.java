/*
 * Keeps one process-wide MQTT client, connects it to the server given in Init, and layers
 * request/reply and topic listening over plain publish. Request tags the topic with a msg_id,
 * stores a pending entry in messagemap and publishes. PushCallback.messageArrived matches each
 * incoming topic against messagemap first (one-shot), then onmap (persistent), then the outside
 * callback, while a timer fails pending entries that pass their deadline. A few system and account
 * topics are handled internally: ping replies, server-ordered reconnects, disconnects and
 * re-reporting of device or user data. Init must run before connect, and release drops the
 * singleton so a later getInstance starts empty.
 */
package com.alritra.inappmessaging;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.inappmessaging.net.LogNetMsgCenter;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class InappmessagingManager {

    private static final long RECONNECT_DEFAULT_DELAY_MILLIONS = TimeUnit.SECONDS.toMillis(30);
    /**
     * Wait between retries after a failed connect attempt, also 30000 ms.
     */
    private static final long RECONNECT_DEFAULT_MILLIONS = TimeUnit.SECONDS.toMillis(30);
    /**
     * Prefix for the fallback client id used when deviceId is empty; the current epoch
     * milliseconds are appended, so 123 gives clientId123.
     */
    private static final String CLIENT_ID = "clientId";
    private MqttAndroidClient client;
    private MqttConnectOptions options;
    /**
     * Singleton instance, set by getInstance and reset to null by release.
     */
    private static InappmessagingManager mqttManager = null;
    private String SERVER_HOST = "tcp://172.16.13.29:3563";
    /**
     * Outside listener that receives forwarded connection events and any message that no pending
     * request or onmap entry claims.
     */
    private MqttCallbackExtended callback;
    private Timer timer;
    /**
     * Pending Request entries keyed by the full tagged topic; each is removed by whichever comes
     * first: its reply, the timeout task or a failed publish. It is a concurrent map because the
     * timer thread and the MQTT callback both remove entries.
     */
    public Map<String, MessageBean> messagemap = new ConcurrentHashMap<>();
    /**
     * Topic listeners added by On; unlike messagemap entries, these stay after each delivery until
     * UnOn.
     */
    public Map<String, MessageBean> onmap = new ConcurrentHashMap<>();
    /**
     * Callback from the last connect call: it gets messageFailure on each failed attempt and
     * messageArrived(null, null) on each completed connection.
     */
    private MessageCallback mConnectCallback;
    private String deviceId;
    private ConnectHandler connectHandler = new ConnectHandler();
    private Context mContext;
    /**
     * Upper bound on consecutive automatic retries after connect failures; reconnectNum counts
     * them and is reset to 0 on success or in connectComplete.
     */
    private static final int MAX_RECONNECT_NUM = 1000;
    private int reconnectNum = 0;
    private CommonData commonData;
    private LoginData loginData;

    /**
     * Stores the context, broker URL and device id that connect reads later; no connection is
     * opened here. Debug logging is switched on or off for the whole SDK.
     */
    public void Init(Context context, String server_url, String deviceId, boolean isDebug) {
        mContext = context;
        SERVER_HOST = server_url;
        this.deviceId = deviceId;
        LogUtils.setIsDebug(isDebug);
    }/*初始化自身数据*/


    /**
     * 获取单例模式
     *
     * @return
     */
    public static synchronized InappmessagingManager getInstance() {
        LogUtils.d("mqttManager=" + mqttManager);
        if (mqttManager == null) {
            mqttManager = new InappmessagingManager();
            // The expiry timer is created only together with a new instance, so it runs for as
            // long as that instance is the singleton, until release cancels it.
            mqttManager.timer = new Timer();
            TimerTask t = new TimerTask() {//定时吧超时的消息去除
                @Override
                public void run() {
                    // Removing entries while iterating is allowed because messagemap is a
                    // ConcurrentHashMap, whose iterators don't throw on concurrent change.
                    Iterator<Map.Entry<String, MessageBean>> mapit = mqttManager.messagemap.entrySet().iterator();
                    while (mapit.hasNext()) {
                        Map.Entry<String, MessageBean> p = mapit.next();
                        MessageBean mb = p.getValue();
                        // Only Request sets overtime, so entries without one are never expired
                        // here.
                        if (mb == null || mb.overtime == null)
                            continue;
                        // An expired request is dropped before its callback runs, so a reply
                        // arriving later falls through to onmap or the outside callback instead.
                        if (mb.overtime.before(new Date())) {
                            mqttManager.messagemap.remove(p.getKey());
                            if (mb.callback != null)
                                mb.callback.messageFailure(new Throwable("timeout"));
                        }
                    }
                }
            };
            // The first scan runs after 1 s, then every 100 ms, so a timeout fires up to about 100
            // ms after its deadline.
            mqttManager.timer.schedule(t, 1000L, 100L);
            synchronized (Object.class) {
                LogUtils.d("synchronized mqttManager=" + mqttManager);
                return mqttManager;
            }
        } else {
            LogUtils.d("else mqttManager=" + mqttManager);
            return mqttManager;
        }
    }

    /**
     * 注册socket长连接跟服务器
     *
     * @param callback 注册成功或者失败的回调
     */
    public synchronized void connect(MessageCallback callback) {
        // Without Init there is no context; the method logs and returns without calling callback.
        if (mContext == null){
            LogUtils.d("mContext is null !  maybe not init inAppmessageSdk");
            return;
        }
        LogUtils.d("开始连接MQtt");
        // Connects only in the app's main process, found by comparing the package name with the
        // current process name; elsewhere it only logs an error.
        if (mContext.getApplicationContext().getPackageName().equals(CommonUtils.getCurrentProcessName())) {
            LogUtils.d("当前进程为主进程");
            mConnectCallback = callback;
            //创建mqqt client 并连接
            try {
                // The client is created once and reused by later calls; its id is deviceId, or
                // clientId plus the current millis when deviceId is empty.
                if (client == null) {
                    client = new MqttAndroidClient(mContext, SERVER_HOST, TextUtils.isEmpty(deviceId) ? CLIENT_ID + System.currentTimeMillis() : deviceId);
                }
                // Options are rebuilt on every call: MQTT 3.1.1, 30 s connect timeout, 30 s
                // keep-alive and the library's automatic reconnect.
                options = new MqttConnectOptions();
                options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
                options.setConnectionTimeout(30);//设置超时时间
                options.setKeepAliveInterval(30);//设置心跳
                options.setAutomaticReconnect(true);
                client.setCallback(new PushCallback());
                client.connect(options, mContext, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtils.d("onSuccess=" + iMqttToken);
                        // Success only resets the retry counter; the caller is notified later
                        // through connectComplete.
                        reconnectNum = 0;
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtils.e("onFailure=", throwable);
                        if (mConnectCallback != null) {
                            mConnectCallback.messageFailure(new Throwable("disconnect"));
                        }
                        // Up to 1000 retries, each posted as message 1 to connectHandler 30 s
                        // after the failure; once the counter reaches the limit, no further retry
                        // is scheduled.
                        if (reconnectNum < MAX_RECONNECT_NUM) {
                            reconnectNum++;
                            LogUtils.d("重连次数：" + reconnectNum);
                            connectHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectHandler.sendEmptyMessage(1);
                                }
                            }, RECONNECT_DEFAULT_MILLIONS);
                        }
                    }
                });
                LogUtils.d("ClientId=" + client.getClientId());
            } catch (MqttException e) {
                e.printStackTrace();
                LogUtils.e("connect: ", e);
            }
        } else {
            LogUtils.e("MQtt连接失败，当前进程并非主进程！");
        }
    }

    /**
     * 监听某一个topic
     *
     * @param topic    topic
     * @param callback 消息返回
     */
    public void On(String topic, MessageCallback callback) {
        // One listener per topic: registering the same topic again replaces the earlier callback.
        MessageBean bean = new MessageBean();
        bean.callback = callback;
        bean.topic = topic;
        onmap.put(topic, bean);
    }

    /**
     * 取消监听某一个topic
     *
     * @param topic topic
     */
    public void UnOn(String topic) {
        onmap.remove(topic);
    }

    /**
     * 向topic发消息，不接收返回值
     *
     * @param topic    topic
     * @param msg      消息
     * @param callback
     */
    public void RequestNR(String topic, byte[] msg, MessageCallback callback) {
        try {
            // The topic is parsed as a URI only to reject malformed ones. Nothing is stored in
            // messagemap, so callback only ever hears of failures; any reply goes to onmap or the
            // outside callback.
            URI uri = new URI(topic);
            MqttMessage message = new MqttMessage();
            // QoS 0 means at most once, with no delivery acknowledgement from the broker.
            message.setQos(0);
            message.setPayload(msg);
            publish(uri.toString(), message, callback);
        } catch (MqttException e) {
            e.printStackTrace();
            if (callback != null)
                callback.messageFailure(e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (callback != null)
                callback.messageFailure(e);
        }
    }


    /**
     * 向topic发消息，接收返回值
     *
     * @param topic    topic
     * @param msg      消息
     * @param timeout  超时时间
     * @param callback
     */
    public void Request(String topic, byte[] msg, long timeout, MessageCallback callback) {
        try {
            URI u = new URI(topic);
            if (u.getScheme() == null || !u.getScheme().startsWith("http")) {
                String query = "msg_id=" + new Date().getTime();
                if (u.getQuery() != null)
                    query = u.getQuery() + "&" + query;
                u = new URI(u.getScheme(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), query, u.getFragment());
            }
            MqttMessage message = new MqttMessage();
            message.setQos(0);
            message.setPayload(msg);
            MessageBean mb = new MessageBean();
            mb.callback = callback;
            mb.topic = u.toString();
            // The deadline is now plus timeout ms; the timer task fails the request with "timeout"
            // once it has passed.
            mb.overtime = new Date(System.currentTimeMillis() + timeout);
            // Stored before publishing so that a fast reply already finds its entry. The server
            // must answer on exactly this tagged topic, because matching in messageArrived is by
            // string equality.
            messagemap.put(mb.topic, mb);
            publish(mb.topic, message, callback);
        } catch (MqttException e) {
            e.printStackTrace();
            if (callback != null)
                callback.messageFailure(e);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (callback != null)
                callback.messageFailure(e);
        }
    }

    /**
     * 向topic发送消息
     *
     * @param topic
     * @param message
     * @param callback
     * @throws MqttException
     */
    public void publish(String topic,
                        MqttMessage message, MessageCallback callback) throws MqttException {
        // Publishes only over a live connection; otherwise nothing is sent.
        if (client != null && client.isConnected()) {
            client.publish(topic, message);// 消息发布所需参数
            LogUtils.d("topic=" + topic);
        } else {
            // not sent, so no answer and no timeout follow: this failure is the request's only one
            messagemap.remove(topic);
            if (callback != null)
                callback.messageFailure(new Throwable("disconnect"));
        }
    }

    /**
     * 绑定监听
     *
     * @param callBack
     */
    public void setMqttCallback(MqttCallbackExtended callBack) {
        this.callback = callBack;
    }


    public void reconnect() {
        // Every branch ends in connect with the last connect callback; a live connection is
        // disconnected first.
        if (client != null) {
            if (!client.isConnected()) {
                try {
                    connect(mConnectCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    client.disconnect();
                    connect(mConnectCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                connect(mConnectCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MQTT断开连接
     */
    public void disconnect() {
        // Acts only on a live connection: after disconnecting, it also releases the singleton, so
        // the next getInstance returns a new manager that needs Init again.
        if (client != null) {
            if (client.isConnected()) {
                try {
                    client.disconnect();
                    release();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 释放单例、重要
     */
    public void release() {
        // Stops the expiry timer and clears the singleton; the client, maps and settings stay with
        // this old instance and are not carried over to the next getInstance.
        if (mqttManager != null) {
            if (mqttManager.timer != null) {
                mqttManager.timer.purge();
                mqttManager.timer.cancel();
            }
            mqttManager = null;
        }
    }

    /**
     * 判断MQTT是否连接
     *
     * @return
     */
    public boolean isConnected() {
        if (client != null) {
            return client.isConnected();
        }
        return false;
    }

    /**
     * Entry shared by messagemap and onmap: callback and topic are set by both On and Request,
     * overtime only by Request.
     */
    private class MessageBean {
        MessageCallback callback;
        Date overtime;
        String topic;
        MqttMessage message;
    }

    /**
     * Paho callback for the client: forwards connection events to the outside callback and routes
     * each incoming message.
     */
    public class PushCallback implements MqttCallbackExtended {

        @Override
        public void connectionLost(Throwable cause) {
            LogUtils.e("connectionLost: ", cause);
            if (InappmessagingManager.this.callback != null) {
                InappmessagingManager.this.callback.connectionLost(cause);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            if (InappmessagingManager.this.callback != null) {
                InappmessagingManager.this.callback.deliveryComplete(token);
            }
        }

        @Override
        public void messageArrived(String topicName, final MqttMessage message) throws Exception {
            // A ping from the server is answered on the pong topic with the same payload; a failed
            // reply is only logged.
            if (topicName.equals("system://local/ping")) {
                RequestNR("system://local/pong", message.getPayload(), new MessageCallback() {
                    @Override
                    public void messageArrived(String topicName, MqttMessage message) {

                    }

                    @Override
                    public void messageFailure(Throwable cause) {
                        LogUtils.e("system://local/pong", cause);
                    }
                });
            } else if (topicName.equals("system://local/reconnect")) {
                try {
                    // Server-ordered reconnect: disconnects and drops the client, then connects
                    // again after a delay.
                    client.disconnect();
                    // MqttService forgets a client's handle once it disconnects, so the delayed
                    // connect needs a new client.
                    client.unregisterResources();
                    client = null;
                    long time = RECONNECT_DEFAULT_DELAY_MILLIONS;
                    try {
                        JSONObject result = new JSONObject(new String(message.getPayload()));
                        // DelayTime is in seconds, so {"DelayTime":5} waits 5000 ms; a missing or
                        // unparsable value keeps the 30 s default.
                        time = result.getInt("DelayTime") * 1000;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("messageArrived 解析重连 DelayTime异常", e);
                    }
                    // Posted as message 1 to connectHandler, the same path used for retries after
                    // a failed connect.
                    connectHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectHandler.sendEmptyMessage(1);
                        }
                    }, time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("system://local/disconnection".equals(topicName)) {
                // Reports the TCP break event, then disconnects and releases the singleton.
                LogNetMsgCenter.getIns().reportLog(Constant.SDK_BREAK_TCP_ID, new HashMap<String, String>());
                disconnect();
            } else if ("account://modulus/re_init_by_deviceid".equals(topicName)) {
                // The server asks the SDK to resend device or user data; these run the same
                // reports as InappmessagingUtils.
                InappmessagingUtils.reportDeviceId(mContext);
            } else if ("account://modulus/re_login_by_user_id".equals(topicName)) {
                InappmessagingUtils.reportUserInfo(loginData);
            } else {
                // Replies to pending requests are one-shot: the entry is removed before its
                // callback runs, so a second message on the same topic goes to onmap or the
                // outside callback.
                if (messagemap.containsKey(topicName)) {
                    MessageBean mb = messagemap.get(topicName);
                    messagemap.remove(topicName);
                    if (mb != null && mb.callback != null) {
                        mb.callback.messageArrived(topicName, message);
                    } else {
                        LogUtils.e("topicName messagemap callback is null");
                    }
                } else if (onmap.containsKey(topicName)) {
                    MessageBean mb = onmap.get(topicName);
                    if (mb != null && mb.callback != null) {
                        mb.callback.messageArrived(topicName, message);
                    } else {
                        LogUtils.e("topicName on callback is null");
                        messagemap.remove(topicName);
                    }
                } else if (callback != null) {
                    callback.messageArrived(topicName, message);
                }
            }
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // messageArrived(null, null) on the connect callback is the success signal; it fires
            // on the first connection and on each automatic reconnect.
            LogUtils.d("连接成功==" + reconnect + " " + serverURI);
            if (callback != null) {
                callback.connectComplete(reconnect, serverURI);
            }
            if (mConnectCallback != null) {
                mConnectCallback.messageArrived(null, null);
            }
            reconnectNum = 0;
        }
    }

    /**
     * 创建连接https服务器的SSLContext工厂
     */
    public SSLContext sslContextFromStream(InputStream inputStream) throws Exception {
        // Builds a TLS context whose trust store holds only the single X.509 certificate read from
        // the stream, under alias "ca"; the caller keeps ownership of the stream.
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        Certificate ca = cf.generateCertificate(inputStream);

        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
        // Loading with null input creates an empty key store for the certificate to be added to.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        // Create a TrustManager that trusts the CAs in the KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        // Create an SSLContext that uses our TrustManager
        SSLContext context = SSLContext.getInstance("TLS");
        // With no key managers, no client certificate is offered; a null random source means the
        // default one is used.
        context.init(null, tmf.getTrustManagers(), null);

        return context;
    }


    public MessageCallback getmConnectCallback() {
        return mConnectCallback;
    }

    public void setCommonData(CommonData commonData) {
        this.commonData = commonData;
    }

    public CommonData getCommonData() {
        return commonData;
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * This is the same switch Init sets; it applies to all later log calls.
     */
    public void setDebug(boolean isDebug) {
        LogUtils.setIsDebug(isDebug);
    }
}
