/*
 * Bean shaped like the text-data callback JSON. method names the call and error holds the code.
 * result carries a further JSON string that must be parsed again to reach its fields.
 */
package com.dratelor.bean2;

/**
 * 设备文本数据回调（225）：{"method":"...","error":{"errorcode":"0"},"result":"{...}"}
 */
public class DevSetCallBack {

    private String method;
    private ErrorInfo error;
    /**
     * 结果本身是一段 JSON 文本
     */
    private String result;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Static, so it can be created without an enclosing DevSetCallBack instance.
     */
    public static class ErrorInfo {

        /**
         * "0" 表示成功
         */
        private String errorcode;

        public String getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(String errorcode) {
            this.errorcode = errorcode;
        }
    }
}
