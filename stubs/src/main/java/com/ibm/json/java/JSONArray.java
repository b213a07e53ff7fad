// Stand-in for the JSON array type the project uses (not served by any registry).
package com.ibm.json.java;

import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {
}
