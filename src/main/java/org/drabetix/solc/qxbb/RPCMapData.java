package org.drabetix.solc.qxbb;

/**
 * A JSON-RPC method with its parameters, which are already written as a JSON array.
 */
public class RPCMapData {
	private String method;
	private String params;

	public RPCMapData(String method, String params) {
		this.method = method;
		this.params = params;
	}

	public String getParams() {
		return params;
	}

	/**
	 * The JSON-RPC 2.0 request text; params and id are inserted as they are.
	 */
	public String toJsonRPC(String id) {
		return "{\"jsonrpc\":\"2.0\",\"method\":\"" + method + "\",\"params\":" + params + ",\"id\":" + id + "}";
	}
}
