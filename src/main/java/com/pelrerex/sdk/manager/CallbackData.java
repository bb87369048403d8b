package com.pelrerex.sdk.manager;

/**
 * The result of one request. Status: 0 success, -1 not connected, -2 timeout, -3 failed,
 * -4 Bluetooth off, -5 bad parameter.
 */
public class CallbackData<T> {
	private short status;
	private String callbackType;
	private short msgType;
	private T result;
	/** The reply body as unsigned byte values. */
	private Object data;

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public boolean isSuccess() {
		return status == 0;
	}

	public String getCallbackType() {
		return callbackType;
	}

	public void setCallbackType(String callbackType) {
		this.callbackType = callbackType;
	}

	public void setMsgType(short msgType) {
		this.msgType = msgType;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "CallbackData{type=" + callbackType + ", msgType=" + msgType + ", status=" + status
				+ ", result=" + result + "}";
	}
}
