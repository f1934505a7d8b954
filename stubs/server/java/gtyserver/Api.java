/*
 * Stand-in for the app's backend server: what the handler classes share, the {code, msg, data} reply,
 * 1-based paging, field reads and great-circle distances.
 */
package gtyserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

abstract class Api
{
	interface Route
	{
		JsonObject call(Request aReq);
	}

	static final int PAGE_SIZE = 10;
	private static final Gson GSON = new Gson();
	final Store mStore;

	Api(Store aStore)
	{
		mStore = aStore;
	}

	abstract void routes(Map<String, Route> aRoutes);

	/** Success; aData are key/value pairs of the reply's data. */
	static JsonObject ok(Object... aData)
	{
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 0);
		reply.addProperty("msg", "成功");
		reply.add("data", obj(aData));
		return reply;
	}

	static JsonObject fail(int aCode, String aMsg)
	{
		JsonObject reply = new JsonObject();
		reply.addProperty("code", aCode);
		reply.addProperty("msg", aMsg);
		reply.add("data", new JsonObject());
		return reply;
	}

	static JsonObject obj(Object... aPairs)
	{
		return with(new JsonObject(), aPairs);
	}

	/** aObj with the key/value pairs added. */
	static JsonObject with(JsonObject aObj, Object... aPairs)
	{
		for (int i = 0; i < aPairs.length; i += 2)
			aObj.add((String) aPairs[i], tree(aPairs[i + 1]));
		return aObj;
	}

	private static JsonElement tree(Object aValue)
	{
		if (aValue instanceof JsonElement)
			return (JsonElement) aValue;
		if (aValue instanceof Collection)
		{
			JsonArray array = new JsonArray();
			for (Object o : (Collection<?>) aValue)
				array.add(tree(o));
			return array;
		}
		return GSON.toJsonTree(aValue);
	}

	/** The page'th slice of aRows (1-based) as data {page, <aCountKey>, <aListKey>}. */
	static JsonObject page(List<JsonObject> aRows, int aPage, String aListKey, String aCountKey)
	{
		int page = Math.max(1, aPage);
		int from = Math.min(aRows.size(), (page - 1) * PAGE_SIZE);
		return ok("page", page, aCountKey, Math.max(1, (aRows.size() + PAGE_SIZE - 1) / PAGE_SIZE),
				aListKey, aRows.subList(from, Math.min(aRows.size(), from + PAGE_SIZE)));
	}

	/** A string field, "" when missing or null; the number readers below read "" as 0. */
	static String s(JsonObject aObj, String aKey)
	{
		JsonElement e = aObj.get(aKey);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int n(JsonObject aObj, String aKey)
	{
		return s(aObj, aKey).isEmpty() ? 0 : aObj.get(aKey).getAsInt();
	}

	static double d(JsonObject aObj, String aKey)
	{
		return s(aObj, aKey).isEmpty() ? 0 : aObj.get(aKey).getAsDouble();
	}

	/** A position of 0,0 is the app's "no location fix": no distance filter or order then. */
	static boolean located(double aLat, double aLng)
	{
		return aLat != 0 || aLng != 0;
	}

	/** Great-circle distance in metres. */
	static double distance(double aLat1, double aLng1, double aLat2, double aLng2)
	{
		double dLat = Math.toRadians(aLat2 - aLat1);
		double dLng = Math.toRadians(aLng2 - aLng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(aLat1)) * Math.cos(Math.toRadians(aLat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Great-circle metres from a place, or from the nearest stop of a roadbook. */
	static double distanceTo(JsonObject aItem, double aLat, double aLng)
	{
		if (!aItem.has("triplist"))
			return distance(aLat, aLng, d(aItem, "latitude"), d(aItem, "longitude"));
		return stops(aItem).stream().mapToDouble(stop -> distanceTo(stop, aLat, aLng)).min().orElse(Double.MAX_VALUE);
	}

	/** The items within aRadius metres of a located position (all when not located), nearest first if aSort. */
	static List<JsonObject> within(List<JsonObject> aItems, double aLat, double aLng, double aRadius, boolean aSort)
	{
		if (!located(aLat, aLng))
			return aItems;
		List<JsonObject> near = aItems.stream().filter(o -> distanceTo(o, aLat, aLng) <= aRadius).collect(Collectors.toList());
		if (aSort)
			near.sort(Comparator.comparing((JsonObject o) -> distanceTo(o, aLat, aLng)));
		return near;
	}

	/** The fields the shop lists read; distance in metres (0 with no position), prices in hundredths. */
	static JsonObject shopRow(JsonObject aPlace, double aLat, double aLng)
	{
		long metres = located(aLat, aLng) ? Math.round(distanceTo(aPlace, aLat, aLng)) : 0;
		return obj("id", s(aPlace, "id"), "shop_name", s(aPlace, "name"), "shop_brief", s(aPlace, "brief"), "list_img", s(aPlace, "img"),
				"path", String.valueOf(path(aPlace)), "address", s(aPlace, "address"), "distance", String.valueOf(metres),
				"sale_price", String.valueOf(n(aPlace, "price")), "latitude", d(aPlace, "latitude"), "longitude", d(aPlace, "longitude"),
				"type", n(aPlace, "type"), "startnum", s(aPlace, "score"));
	}

	/** The published roadbooks (status 3), a new list. */
	List<JsonObject> published()
	{
		return mStore.roadbooks.stream().filter(rb -> n(rb, "status") == 3).collect(Collectors.toList());
	}

	/** Every stop of a roadbook, day by day. */
	static List<JsonObject> stops(JsonObject aRb)
	{
		List<JsonObject> stops = new ArrayList<>();
		for (JsonObject trip : list(aRb.getAsJsonArray("triplist")))
			stops.addAll(list(trip.getAsJsonArray("rbdetaillist")));
		return stops;
	}

	static List<JsonObject> list(JsonArray aArray)
	{
		List<JsonObject> list = new ArrayList<>();
		if (aArray != null)
			for (JsonElement e : aArray)
				list.add(e.getAsJsonObject());
		return list;
	}

	/** {id, name} rows for a list of names. */
	static List<JsonObject> named(JsonArray aNames)
	{
		List<JsonObject> list = new ArrayList<>();
		for (int i = 0; i < aNames.size(); i++)
			list.add(obj("id", String.valueOf(i + 1), "name", aNames.get(i).getAsString()));
		return list;
	}

	/** A place's category number as goods types count it: scenic 2, hotel 3, food 4 (specialty 5). */
	static int path(JsonObject aPlace)
	{
		return n(aPlace, "type") + 1;
	}

	/** The id of the goods type a place belongs to, "" when none. */
	String goodsTypeId(JsonObject aPlace)
	{
		for (JsonObject t : mStore.goodTypes)
			if (n(t, "type") == path(aPlace) && n(t, "path_number") == n(aPlace, "sub"))
				return s(t, "id");
		return "";
	}

	/** The member that suname and token name, or null when the token is not that member's. */
	JsonObject signedIn(Request aReq)
	{
		JsonObject m = mStore.member(aReq.p("suname"));
		return m != null && s(m, "id").equals(mStore.tokens.get(aReq.p("token"))) ? m : null;
	}

	/** The signed-in member when the parameter aIdKey names that member too, else null. */
	JsonObject signedIn(Request aReq, String aIdKey)
	{
		JsonObject m = signedIn(aReq);
		return m != null && s(m, "id").equals(aReq.p(aIdKey)) ? m : null;
	}

	/** The reply when the token is not (or no longer) the member's. */
	static JsonObject expired()
	{
		return fail(2, "登录已失效，请重新登录");
	}
}
