// Stand-in for the fastjson JSON array: a list of values.
package com.alibaba.fastjson;

import java.util.ArrayList;

/**
 * A JSON array; nested objects are JSONObjects and nested arrays JSONArrays.
 */
public class JSONArray extends ArrayList<Object> {
}
