/*
 * Round-trips nested maps, lists and a string array through JSONUtil.toJson and getMapFromJson,
 * and parses lists with getListFromJson. It also checks that empty or broken input gives null for
 * a map and an empty list for a list.
 */
package com.brideza.miles.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilTest {
	/**
	 * Takes alternating keys and values; an odd count fails on the missing value.
	 */
	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void toJsonAndBack() {
		// place is nested at two paths: under a program and under User.
		Map<String, Object> place = map("City", "上海", "Seats", 120);
		Map<String, Object> in = map("ID", "7", "Count", 3,
				"Programs", Arrays.asList(map("ID", "101", "Place", place), map("ID", "102")),
				"Single", Arrays.asList(map("ID", "103")),
				"Tags", new String[] {"京剧", "越剧"},
				"User", map("NickName", "听友", "Home", place));
		String json = JSONUtil.toJson(in);
		assertTrue(json, json.contains("\"Tags\":[\"京剧\",\"越剧\"]"));

		Map<String, Object> back = JSONUtil.getMapFromJson(json);
		assertEquals("7", back.get("ID"));
		// The count comes back as an Integer equal to 3.
		assertEquals(3, back.get("Count"));
		List<Map<String, Object>> programs = (List<Map<String, Object>>) back.get("Programs");
		assertEquals(2, programs.size());
		assertEquals("102", programs.get(1).get("ID"));
		assertEquals(place, programs.get(0).get("Place"));
		// A one-element list stays a list rather than collapsing to its single map.
		assertEquals(Arrays.asList(map("ID", "103")), back.get("Single"));
		assertEquals(map("NickName", "听友", "Home", place), back.get("User"));

		List<Map<String, Object>> list = JSONUtil.getListFromJson("[{\"ID\":\"1\",\"Place\":{\"City\":\"北京\"}},{\"ID\":\"2\"}]");
		assertEquals(Arrays.asList(map("ID", "1", "Place", map("City", "北京")), map("ID", "2")), list);
		// a single object comes back as a list of one
		assertEquals(Arrays.asList(map("ID", "3")), JSONUtil.getListFromJson("{\"ID\":\"3\"}"));
	}

	@Test
	public void emptyOrBrokenJson() {
		// Empty text and malformed JSON give null from getMapFromJson, while getListFromJson gives
		// an empty list for cut-off or non-JSON text.
		assertNull(JSONUtil.getMapFromJson(""));
		assertNull(JSONUtil.getMapFromJson("{ID:}"));
		assertEquals(new ArrayList<Object>(), JSONUtil.getListFromJson("[{\"ID\":"));
		assertEquals(new ArrayList<Object>(), JSONUtil.getListFromJson("服务器维护中"));
	}
}
