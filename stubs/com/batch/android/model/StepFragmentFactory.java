// Stand-in for the Batch SDK's bridge call arguments (the Batch SDK is not served).
package com.batch.android.model;

public class StepFragmentFactory extends com.batch.android.json.JSONObject {
}
