/*
 * Maps a raw result code string to bind-state checks and an error message.
 */
package com.prinerex.bean;

public class UserTelBindStateResult {
    public String result;

    public boolean isNotBinded(){
        // Prefixing "" turns a null result into "null", so checks return false instead of
        // throwing.
        return (""+result).equals("1");
    }
    public boolean isBinded(){
        return (""+result).equals("0");
    }

    public String getErrorInfo(){
        if((""+result).equals("2")){
            return "userid有误";
        }
        else if((""+result).equals("3")){
            return "操作失败，服务器异常";
        }
        else{
            return "未知错误";
        }
    }
}
