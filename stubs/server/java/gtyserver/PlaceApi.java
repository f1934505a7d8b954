/*
 * Stand-in for the app's backend server: places (scenic spots, hotels, food and specialty shops with
 * their goods) by type, area, sub-type and distance, the areas, goods types, famous and mysterious
 * spots, ads, hot keywords, search and subjects.
 */
package gtyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class PlaceApi extends Api
{
	/** shops "actually" around the navigating user lie within this many metres */
	private static final double AROUND = 10000;

	PlaceApi(Store aStore)
	{
		super(aStore);
	}

	@Override
	void routes(Map<String, Route> aRoutes)
	{
		aRoutes.put("/advertimage/getAdvertImagelist", r -> ok("imagelist", mStore.ads.stream().filter(a -> s(a, "imgSign").equals(r.p("imgSign")))
				.map(a -> obj("img_path", s(a, "img_path"), "skip_path", s(a, "skip_path"), "skip_type", s(a, "skip_type"))).collect(Collectors.toList())));
		aRoutes.put("/recommend/getRecommendShopIndex", r -> ok("recshopindex", mStore.places.stream().filter(p -> n(p, "rec") == 1)
				.map(p -> shopRow(p, 0, 0)).collect(Collectors.toList())));
		aRoutes.put("/recommend/getRecommendShop", this::shops);
		aRoutes.put("/recommend/getShopInfoList", this::shopInfo);
		aRoutes.put("/recommend/getActualShop", this::aroundShops);
		aRoutes.put("/sysarea/baseArealist", r -> ok("baseAreas", mStore.areas.stream().map(a -> obj("id", s(a, "id"), "name", s(a, "title"))).collect(Collectors.toList())));
		aRoutes.put("/sysarea/sysArealist", r -> ok("areas", mStore.areas));
		aRoutes.put("/goodType/queryGoodType", r -> ok("goodType", mStore.goodTypes.stream().filter(t -> n(t, "type") == r.i("type")).collect(Collectors.toList())));
		aRoutes.put("/famousMysteriousScenic/getFamousMysteriousScenicByType", this::famousSpots);
		aRoutes.put("/keywords/getHostKeyWordsList", r -> ok("list", named(mStore.hotKeywords.has(r.p("type")) ? mStore.hotKeywords.getAsJsonArray(r.p("type")) : new JsonArray())));
		aRoutes.put("/search/searcheAll", this::search);
		aRoutes.put("/subjectDetail/getSubjectDetailBySubjectId", this::subject);
	}

	/**
	 * type 0 all or 1-4; pathNumber and areaId 0 all; orderby 1 nearest, 2 cheapest, 3 dearest. distance (metres) bounds
	 * the nearby list; the category lists, which send areaId, span every area (their fixed distance is no bound).
	 */
	private JsonObject shops(Request aReq)
	{
		double lat = aReq.d("latitude");
		double lng = aReq.d("longitude");
		String area = aReq.p("areaId");
		List<JsonObject> list = mStore.places.stream().filter(p -> (aReq.i("type") == 0 || n(p, "type") == aReq.i("type"))
				&& (aReq.i("pathNumber") == 0 || n(p, "sub") == aReq.i("pathNumber"))
				&& (area.isEmpty() || "0".equals(area) || s(p, "area").equals(area))).collect(Collectors.toList());
		list = within(list, lat, lng, aReq.i("distance") > 0 && !aReq.params.containsKey("areaId") ? aReq.i("distance") : Double.MAX_VALUE,
				aReq.i("orderby") == 1);
		if (aReq.i("orderby") == 2)
			list.sort(Comparator.comparing((JsonObject p) -> n(p, "price")));
		else if (aReq.i("orderby") == 3)
			list.sort(Comparator.comparing((JsonObject p) -> n(p, "price")).reversed());
		return page(list.stream().map(p -> shopRow(p, lat, lng)).collect(Collectors.toList()), aReq.i("page"), "recShop", "pageCount");
	}

	private JsonObject shopInfo(Request aReq)
	{
		JsonObject p = mStore.place(aReq.p("shopInfoId"));
		if (p == null)
			return fail(1, "商家不存在");
		List<JsonObject> goods = goods(p).stream().map(g -> obj("gid", s(g, "id"), "title", s(g, "title"), "gimg", s(g, "img"),
				"sale_price", String.valueOf(n(g, "price")))).collect(Collectors.toList());
		return ok("goodsPricVos", obj("sid", s(p, "id"), "shop_name", s(p, "name"), "latitude", d(p, "latitude"), "longitude", d(p, "longitude"),
				"address", s(p, "address"), "shop_brief", s(p, "brief"), "simg", s(p, "img"), "pricVos", goods));
	}

	/** Shops around the position, nearest first, with their praises; member_id is a log-in name. */
	private JsonObject aroundShops(Request aReq)
	{
		double lat = aReq.d("latitude");
		double lng = aReq.d("longitude");
		JsonObject m = mStore.member(aReq.p("member_id"));
		String me = m == null ? "" : s(m, "id");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : within(mStore.places, lat, lng, AROUND, true))
		{
			String key = "|" + s(p, "id") + "|";
			rows.add(with(shopRow(p, lat, lng), "praise", mStore.praises.stream().filter(k -> !k.startsWith("1|") && k.contains(key)).count(),
					"ispraise", mStore.praises.stream().anyMatch(k -> !k.startsWith("1|") && k.endsWith(key + me))));
		}
		return ok("actualShop", rows);
	}

	/** type 1 famous, 2 mysterious; the spots are places. */
	private JsonObject famousSpots(Request aReq)
	{
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement id : mStore.spots.has(aReq.p("type")) ? mStore.spots.getAsJsonArray(aReq.p("type")) : new JsonArray())
		{
			JsonObject p = mStore.place(id.getAsString());
			rows.add(obj("srcid", s(p, "id"), "img", s(p, "img"), "srcName", s(p, "name"), "srcAddress", s(p, "address")));
		}
		return page(rows, aReq.i("page"), "famousMysteriousScenicList", "pageCount");
	}

	/** type 3 published roadbooks, 1 goods of scenic spots, 2 all goods; by keyword. */
	private JsonObject search(Request aReq)
	{
		String key = aReq.p("keywords").trim();
		List<JsonObject> rows = new ArrayList<>();
		if (aReq.i("type") == 3)
		{
			for (JsonObject rb : published())
				if ((s(rb, "road_name") + s(rb, "summary") + s(rb, "keywords")).contains(key))
					rows.add(obj("id", s(rb, "id"), "road_name", s(rb, "road_name"), "img", s(rb, "img"), "summary", s(rb, "summary"),
							"keywords", s(rb, "keywords")));
		}
		else
		{
			for (JsonObject p : mStore.places)
				for (JsonObject g : goods(p))
					if ((aReq.i("type") != 1 || n(p, "type") == 1) && (s(g, "title") + s(p, "name")).contains(key))
						rows.add(obj("id", s(g, "id"), "title", s(g, "title"), "list_img", s(g, "img"), "brief", s(p, "name"),
								"goods_type_path", path(p) + "-" + n(p, "sub"), "shop_id", s(p, "id"), "goods_type_id", goodsTypeId(p),
								"sale_price", String.valueOf(n(g, "price"))));
		}
		return page(rows, aReq.i("page"), "goods", "pageSize");
	}

	/** A subject's entries: type 1 a roadbook, 2 a goods item (srcid "<shop id>-<n>"). */
	private JsonObject subject(Request aReq)
	{
		JsonObject subject = mStore.subjects.stream().filter(o -> s(o, "id").equals(aReq.p("subjectId"))).findFirst().orElse(null);
		if (subject == null)
			return fail(1, "专题不存在");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject e : list(subject.getAsJsonArray("details")))
		{
			String src = s(e, "srcid");
			JsonObject rb = mStore.roadbook(src);
			JsonObject p = mStore.place(src.split("-")[0]);
			JsonObject g = p == null ? null : goods(p).stream().filter(o -> s(o, "id").equals(src)).findFirst().orElse(null);
			JsonObject row = null;
			if (n(e, "type") == 1 && rb != null)
				row = obj("type", 1, "srcid", src, "srcName", s(rb, "road_name"), "img", s(rb, "img"), "brief", s(rb, "summary"), "sellerId", "");
			else if (n(e, "type") == 2 && g != null)
				row = obj("type", 2, "srcid", src, "srcName", s(g, "title"), "img", s(g, "img"), "brief", s(p, "name"), "sellerId", s(p, "id"));
			if (row != null)
			{
				row.addProperty("id", s(subject, "id") + "-" + (rows.size() + 1));
				row.addProperty("subjectId", s(subject, "id"));
				rows.add(row);
			}
		}
		return page(rows, aReq.i("page"), "details", "pageCount");
	}

	/** A place's goods: seed pairs [title, price] with ids "<place id>-<n>". */
	private static List<JsonObject> goods(JsonObject aPlace)
	{
		List<JsonObject> goods = new ArrayList<>();
		JsonArray pairs = aPlace.getAsJsonArray("goods");
		for (int i = 0; i < pairs.size(); i++)
		{
			String id = s(aPlace, "id") + "-" + (i + 1);
			goods.add(obj("id", id, "title", pairs.get(i).getAsJsonArray().get(0).getAsString(), "img", "/goods/" + id + ".jpg",
					"price", pairs.get(i).getAsJsonArray().get(1).getAsInt()));
		}
		return goods;
	}
}
