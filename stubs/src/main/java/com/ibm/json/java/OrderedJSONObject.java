// Stand-in for the JSON object type that keeps its keys in insertion order (not served by any
// registry); JSONObject here already keeps that order.
package com.ibm.json.java;

public class OrderedJSONObject extends JSONObject {
}
