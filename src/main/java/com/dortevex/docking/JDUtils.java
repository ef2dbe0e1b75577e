/*
 * Turns a spoken command into a device status change using two chained POST requests. The first
 * request looks up the device by id and nickname and returns its owner, udid and type. Its success
 * handler maps the type and command phrase to one status entry and posts that as a JSON command.
 * Every outcome reaches the optional callback once: lookup failure, a non-200 code, an unmatched
 * command, or a send result. The method returns before any request finishes, so results arrive
 * only through the callback.
 */
package com.dortevex.docking;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class JDUtils {
    /**
     * Static, so it is shared by all calls and overwritten on each call.
     */
    private static Context mContext;

    /**
     * voicecommand must equal one of the exact phrases below for the device's type. callback may
     * be null, in which case every outcome is dropped.
     */
    public static void deviceControl(Context context,String voicedeviceid,String voicenickname,final String voicecommand,final JDsmartMsgCallback callback){
        mContext = context;
        // Id and nickname go in unchanged as path segments; for example, id d1 and nickname lamp
        // give .../load/d1/lamp/.
        String postUrl = "http://voice.devices.example/core/uservoice/jddevice/load/"+voicedeviceid+'/'+voicenickname+'/';
        HttpUtils http =  new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,postUrl,null,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                // Empty defaults let the isEmpty check further down detect a type or phrase that
                // has no mapping.
                String username = "";
                String udid = "";
                String type = "";
                String statustype = "";
                String statusname = "";
                String statusvalue = "";
                JSONObject obj = null;
                try {
                    // Malformed JSON throws here and is reported as a failure by the catch below.
                    obj = new JSONObject(json);
                    if (obj != null) {
                        // optInt yields 0 when code is missing or not numeric, so such replies
                        // take the else branch.
                        if(obj.optInt("code") == 200){
                            username      = obj.optString("username");
                            udid   	      = obj.optString("udid");
                            type		  = obj.optString("type");
                            // Stays empty for any type other than the four handled below, and such
                            // types never set statustype either.
                            String svsname = "";

                            // Type matching ignores case, but command phrases are compared exactly
                            // with equals.
                            if(type.equalsIgnoreCase("light")){
                                svsname = "light";
                                // A light takes 打开/关闭 as the boolean "on" status, and three colour
                                // phrases as a "color" string in #RRGGBB form.
                                if(voicecommand.equals("打开")){
                                    statustype = "boolean";
                                    statusname = "on";
                                    statusvalue= "true";
                                }else if(voicecommand.equals("关闭")){
                                    statustype = "boolean";
                                    statusname = "on";
                                    statusvalue= "false";
                                }else if(voicecommand.equals("红色")){
                                    statustype = "string";
                                    statusname = "color";
                                    statusvalue= "#FF0000";
                                }else if(voicecommand.equals("绿色")){
                                    statustype = "string";
                                    statusname = "color";
                                    statusvalue= "#00FF00";
                                }else if(voicecommand.equals("蓝色")){
                                    statustype = "string";
                                    statusname = "color";
                                    statusvalue= "#0000FF";
                                }
                            }else if(type.equalsIgnoreCase("plug")){
                                svsname = "plug";
                                if(voicecommand.equals("打开")){
                                    statustype = "boolean";
                                    statusname = "on";
                                    statusvalue= "true";
                                }else if(voicecommand.equals("关闭")){
                                    statustype = "boolean";
                                    statusname = "on";
                                    statusvalue= "false";
                                }
                            }else if(type.equalsIgnoreCase("curtain")){
                                // The casing of svsname differs per type and is sent exactly as
                                // written here.
                                svsname = "Curtain";
                                if(voicecommand.equals("拉开")){
                                    // A curtain uses the int status cSta: 拉开 sends 2 and 合上 sends
                                    // 1.
                                    statustype = "int";
                                    statusname = "cSta";
                                    statusvalue= "2";
                                }else if(voicecommand.equals("合上")){
                                    statustype = "int";
                                    statusname = "cSta";
                                    statusvalue= "1";
                                }
                            }else if(type.equalsIgnoreCase("humidifier")){
                                svsname = "Humidifier";
                                if(voicecommand.equals("打开")){
                                    statustype = "boolean";
                                    statusname = "on";
                                    statusvalue= "true";
                                }else if(voicecommand.equals("关闭")){
                                    statustype = "boolean";
                                    statusname = "on";
                                    statusvalue= "false";
                                }
                            }
                            // Reached with an empty statustype when the type is unknown or the
                            // phrase doesn't fit it, for example type plug with 红色. The catch then
                            // reports failure.
                            if(statustype.isEmpty()) throw new Exception(voicecommand);

                            // Builds {username, udid, svsname, statuses:[{type, name, value}]}.
                            // The value is always a JSON string, even for boolean and int
                            // statuses.
                            JSONObject jsonobj = new JSONObject();
                            jsonobj.put("username",username);
                            jsonobj.put("udid",udid);
                            jsonobj.put("svsname",svsname);

                            JSONArray statuses = new JSONArray();
                            JSONObject	status = new JSONObject();
                            status.put("type",statustype);
                            status.put("name",statusname);
                            status.put("value",statusvalue);
                            statuses.put(status);

                            jsonobj.put("statuses",statuses);
                            RequestParams params = new RequestParams();
                            // The whole command JSON travels as a single form body field named
                            // command.
                            params.addBodyParameter("command",jsonobj.toString());
                            HttpUtils http =  new HttpUtils();
                            // Any HTTP success from this second request counts as success, and its
                            // response body is not read.
                            http.send(HttpRequest.HttpMethod.POST,"http://voice.devices.example:9090/plugins/life/commandsend",params,new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    if(callback != null){
                                        callback.msgCallback(true,"指令发送成功");
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    if(callback != null){
                                        callback.msgCallback(false,"指令发送失败");
                                    }
                                }
                            });
                        } else {
                            if(callback != null){
                                // Passes the full response JSON text, so the caller sees whatever
                                // the server returned instead of a fixed message.
                                callback.msgCallback(false,obj.toString());
                            }

                        }
                    }
                } catch (Exception e) {
                    // This catch covers parsing, building and unmatched commands, and reports them
                    // with the same text used for network failures.
                    e.printStackTrace();
                    if(callback != null){
                        callback.msgCallback(false,"指令发送失败");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The lookup request failed, and neither the HttpException nor msg is forwarded,
                // only the generic failure text.
                if(callback != null){
                    callback.msgCallback(false,"指令发送失败");
                }
            }
        });
    }
}
