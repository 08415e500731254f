package com.galmeto.base.widget;

import android.text.TextUtils;

import com.example.basebean.ConstantCacha;
import com.quararen.logger.LogUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.AppUtil;
import com.galmeto.base.BaseApplication;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.ChannelUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import websocket.jsocket.JWebSocketSocketManager;

public class SocketIOUtilsNew {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    static SocketIOUtilsNew socketIOUtils;
    public JWebSocketSocketManager mSocket = JWebSocketSocketManager.a();
    private AuthListener authListener;
    private RefreshMemberListener refreshMemberListener;
    /**
     * Listener of the most recent sendGift, used as the fallback when ext is 0 or has no entry in
     * listenerMap.
     */
    GiftListener giftListenerP;
    MyWebSocketCallBack myWebSocketCallBack = new MyWebSocketCallBack();
    /**
     * Seed of the gift key counter: sendGift adds one before each use, and a buyGrabCbk with ext
     * 20 reseeds it from the clock.
     */
    long time = System.currentTimeMillis();
    /**
     * Gift listeners keyed by the counter value sent with each gift; an entry is removed when its
     * reply arrives, and the clear on ext 20 removes the rest.
     */
    Map<Long, GiftListener> listenerMap = new HashMap<>();

    public void setRefreshMemberListener(RefreshMemberListener listen) {
        this.refreshMemberListener = listen;
    }

    public void setAuthListener(AuthListener listen) {
        this.authListener = listen;
    }

    /**
     * Returns false when no manager is held; otherwise returns whatever the manager's h() reports.
     */
    public boolean getAuthed() {
        if (mSocket == null) return false;
        return mSocket.h();
    }

    /**
     * 发送字符串消息
     *
     * @param message
     */
    public void sendStringMessage(String message) {
        if (mSocket != null)
            mSocket.d(message);
    }

    public static SocketIOUtilsNew getInstance() {
        if (socketIOUtils == null)
            socketIOUtils = new SocketIOUtilsNew();
        return socketIOUtils;
    }

    public void onCreateSocket(String uid, String token) {
        LogUtil.b("socket-开始hello world!连接--> wss://" + EnvironmentConfig.HOST_SOCKET_WEB);
        // Returns without connecting when the host is empty; the log line above runs either way.
        if (TextUtils.isEmpty(EnvironmentConfig.HOST_SOCKET_WEB)) return;
        if (mSocket == null) mSocket = JWebSocketSocketManager.a();
        // socket 回调
        mSocket.a(myWebSocketCallBack);
        // 开始连接
        mSocket.a(
                "wss://" + EnvironmentConfig.HOST_SOCKET_WEB,
                uid,
                token,
                BaseApplication.Companion.getAppId() + "",
                ChannelUtil.getChannel(AppCache.a()));

    }

    class MyWebSocketCallBack implements JWebSocketSocketManager.WebSocketCallBack {
        @Override
        public void a() {
            LogUtil.b("socket-连接成功" + EnvironmentConfig.HOST_SOCKET_WEB);
            if (authListener != null) authListener.OnAuthed();
        }

        @Override
        public void a(final String event, final String data) {
            // The event name is mapped to a number, but only id 0 (buyGrabCbk) has a handler in
            // the second switch; the other ids, including -1 for unknown names, do nothing.
            int eventId;
            switch (event) {
                case "buyGrabCbk":
                    eventId = 0;
                    break;
                case "refreshMemberList":
                    eventId = 1;
                    break;
                case "leave":
                    eventId = 2;
                    break;
                case "destroy":
                    eventId = 3;
                    break;
                case "PONG":
                    eventId = 4;
                    break;
                default:
                    eventId = -1;
                    break;
            }
            switch (eventId) {
                case 0:
                    try {
                        // Rebuilds the payload as {message: the input's error field, data: the
                        // input's message object}. For input {"error":"ok","message":{"ext":5}},
                        // the listener receives {"message":"ok","data":{"ext":5}}. Without a
                        // message object, data is left out and ext counts as 0.
                        JSONObject onjs =new JSONObject(data);
                        JSONObject js =onjs.optJSONObject("message");
                        JSONObject jsonObject =new JSONObject();
                        jsonObject.put("message",onjs.optString("error"));
                        jsonObject.put("data",js);
                        String giftInfo = jsonObject.toString();
                        long extKey = js == null ? 0 : js.optLong("ext",0);
                        LogUtil.b("socket-extKey"+extKey);
                        // An ext of 0 goes to the latest listener. A non-zero ext goes to its
                        // mapped listener, falling back to the latest one when none is mapped.
                        // Example: after sends keyed 1001 and 1002, an event with ext 1001 reaches
                        // the first listener even though giftListenerP now holds the second.
                        if(extKey==0){
                            if (giftListenerP != null) giftListenerP.OnGiftInfo(giftInfo);
                        }else{
                            GiftListener gm=listenerMap.remove(extKey);
                            if(gm!=null){
                                gm.OnGiftInfo(giftInfo);
                            }else {
                                if (giftListenerP != null) giftListenerP.OnGiftInfo(giftInfo);
                            }
                        }
                        // An ext of 20 clears every stored listener and reseeds the counter from
                        // the clock, after this event's listener has already been called.
                        if(extKey==20 ){
                            listenerMap.clear();
                            time =System.currentTimeMillis();
                        }

                        LogUtil.b("socket-转换后礼物消息"+giftInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void a(Exception e) {
            LogUtil.e("socket error" + "\n" + e.getMessage());
        }

        @Override
        public void b() {
            LogUtil.e("socket error onNetWorkError");
        }
    }


    public void createRoom(String roomId) {
        // Like the other room methods, does nothing until getAuthed returns true.
        if (!getAuthed()) return;
        mSocket.c();
    }

    public void joinRoom(String roomId) {
        if (!getAuthed()) return;
        mSocket.a(roomId);
    }

    public void leaveRoom(String roomId) {
        if (!getAuthed()) return;
        mSocket.b(roomId);
    }



    public void destroyRoom(String roomId) {
        if (!getAuthed()) return;
        mSocket.c(roomId);
    }

    public void sendGift(
            String room, String gift, String from, int targetmember,
            String giftResourceUrl,String giftPrice, String giftLabel,
            GiftListener giftListener){
        if (!getAuthed()) return;
        // Incremented before storing, so the map key equals the value sent as a string to the
        // manager; with time at 1000, the gift is stored and sent under 1001.
        time++;
        listenerMap.put(time,giftListener);
        mSocket.a(UserInfoManager.INSTANCE.getUserInfo().getUid(), room, gift, from, AppUtil.a(AppCache.a())+"", targetmember + "",
                time+"",
                giftResourceUrl,giftPrice,giftLabel,ConstantCacha.g);
        giftListenerP = giftListener;

    }

    public void closeSocket() {
        LogUtil.b("socket--执行断开连接");
        // Leaves mSocket and all listeners in place, so a later onCreateSocket reuses the same
        // manager.
        if (mSocket != null) mSocket.b();
    }

    public interface AuthListener {
        void OnAuthed();
    }

    public interface RefreshMemberListener {
        void onRefreshMember(String data);
    }

    public interface GiftListener {
        void OnGiftInfo(String data);
    }

}
