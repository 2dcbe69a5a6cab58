// Stand-in for the Batch SDK's own copy of org.json's JSONObject (the Batch SDK is not served).
package com.batch.android.json;

public class JSONObject extends org.json.JSONObject {
}
