package com.nd.commplatform.util;

/**
 * Maps the codes of the transport and the server to the codes given to callers.
 */
public class ErrorCodeChange {

	public static int getOutCode(int code) {
		switch (code) {
		case 2:
		case 1008:
			return -4;
		case 7:
			return -7;
		case 1002:
			return -10;
		case 2001:
			return -102;
		case 3001:
			return -49001;
		default:
			return code;
		}
	}
}
