/*
 * Stand-in for the app's backend server: roadbooks with their days (trips) and stops, saved with the
 * app's own ids, listed by owner, status, popularity, date and distance; their collections and praises,
 * cover uploads, the places a stop can be picked from and the recommended tags. Statuses: 1 draft,
 * 2 in review, 3 published, 4 rejected; nothing here approves a submitted roadbook.
 */
package gtyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class RoadbookApi extends Api
{
	/** roadbooks and places "near" a position lie within this many metres */
	private static final double NEAR = 100000;
	/** system_type of /deroadbook/getSpotsInfo (1 scenic, 2 food, 3 hotel) to place type */
	private static final int[] SPOT_TYPES = {0, 1, 3, 2};

	RoadbookApi(Store aStore)
	{
		super(aStore);
	}

	@Override
	void routes(Map<String, Route> aRoutes)
	{
		aRoutes.put("/deroadbook/myRoadBookList", this::myList);
		aRoutes.put("/deroadbook/getAllRoadBookInfo", this::allList);
		aRoutes.put("/deroadbook/isFinishRoadBookList", this::finishedList);
		aRoutes.put("/deroadbook/getSpotsInfo", this::spots);
		aRoutes.put("/deroadbook/getRoadBookInfo", this::detail);
		aRoutes.put("/deroadbook/saveRoadBookInfo", this::save);
		aRoutes.put("/deroadbook/updateRoadbookInfo", this::save);
		aRoutes.put("/deroadbook/deleteRoadBookInfo", this::delete);
		aRoutes.put("/deroadbookdetail/deleteRoadBookDetailInfo", this::deleteStop);
		aRoutes.put("/deroadbook/uploadRoadBookFile", this::uploadCover);
		aRoutes.put("/deroadbook/saveRoadbookService", r -> page(placeRows(ofType(r.i("type"))), r.i("page"), "goods", "pageCount"));
		aRoutes.put("/collect/saveCollect", this::collect);
		aRoutes.put("/collect/getCollectlist", this::collectList);
		aRoutes.put("/collect/deteleCollct", this::deleteCollect);
		aRoutes.put("/memberinfo/userpraise", this::praise);
		aRoutes.put("/keywords/getKeyWordsList", r -> ok("keywords", named(mStore.tags)));
	}

	private JsonObject myList(Request aReq)
	{
		List<JsonObject> mine = mStore.roadbooks.stream()
				.filter(rb -> s(rb, "create_user_id").equals(aReq.p("member_id")) && (aReq.i("status") == 0 || n(rb, "status") == aReq.i("status")))
				.sorted(newest()).collect(Collectors.toList());
		return page(rows(mine, aReq.p("member_id")), aReq.i("page"), "shareroad", "pageCount");
	}

	/** type 0 all, 1 hot, 2 newest, 3 nearby. */
	private JsonObject allList(Request aReq)
	{
		List<JsonObject> list = published();
		if (aReq.i("type") == 1)
			list.sort(hot());
		else if (aReq.i("type") == 2)
			list.sort(newest());
		else if (aReq.i("type") == 3)
			list = within(list, aReq.d("latitude"), aReq.d("longitude"), NEAR, true);
		return page(rows(list, aReq.p("aUserId")), aReq.i("page"), "dblist", "pageCount");
	}

	/** Published roadbooks, or those with a stop in the area district_label_code. */
	private JsonObject finishedList(Request aReq)
	{
		String area = aReq.p("district_label_code");
		List<JsonObject> list = published().stream().filter(rb -> area.isEmpty() || stops(rb).stream()
				.map(stop -> mStore.place(s(stop, "srcid"))).anyMatch(p -> p != null && s(p, "area").equals(area)))
				.collect(Collectors.toList());
		return ok("finishrb", rows(list, ""));
	}

	/** system_type 4: published roadbooks; 1-3: places; type 1 nearest first, 2 most popular first. */
	private JsonObject spots(Request aReq)
	{
		int system = aReq.i("system_type");
		boolean nearest = aReq.i("type") == 1;
		if (system == 4)
		{
			List<JsonObject> list = published();
			list.sort(hot());
			list = within(list, aReq.d("latitude"), aReq.d("longitude"), NEAR, nearest);
			return page(rows(list, aReq.p("member_id")), aReq.i("page"), "dblist", "pageCount");
		}
		List<JsonObject> list = ofType(system > 0 && system < 4 ? SPOT_TYPES[system] : -1);
		list.sort(Comparator.comparing((JsonObject p) -> d(p, "score")).reversed());
		list = within(list, aReq.d("latitude"), aReq.d("longitude"), NEAR, nearest);
		return page(placeRows(list), aReq.i("page"), "fslist", "pageCount");
	}

	private JsonObject detail(Request aReq)
	{
		JsonObject rb = mStore.roadbook(aReq.p("id"));
		if (rb == null)
			return fail(1, "路书不存在");
		String viewer = aReq.p("memberId");
		JsonObject book = row(rb, viewer);
		book.addProperty("url", "http://www.roadtrip.example/app/roadbook.jhtml?id=" + s(rb, "id"));
		book.addProperty("collectCount", n(rb, "collectnum"));
		book.addProperty("isCollect", collected(viewer, s(rb, "id")));
		book.add("triplist", rb.get("triplist"));
		return ok("rbook", book);
	}

	/** Creates the roadbook under the app's id, or updates it when that id exists (its creator only). */
	private JsonObject save(Request aReq)
	{
		JsonObject m = mStore.member(aReq.p("member_id"));
		if (m == null)
			return fail(1, "请先登录");
		JsonObject body = com.google.gson.JsonParser.parseString(aReq.p("params")).getAsJsonObject();
		if (s(body, "id").isEmpty())
			return fail(1, "路书编号为空");
		JsonObject rb = mStore.roadbook(s(body, "id"));
		if (rb == null)
		{
			rb = obj("id", s(body, "id"), "create_user_id", s(m, "id"), "praiseCount", 0, "collectnum", 0,
					"time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			mStore.roadbooks.add(rb);
		}
		else if (!s(rb, "create_user_id").equals(s(m, "id")))
		{
			return fail(1, "无权修改该路书");
		}
		for (String key : new String[] {"road_name", "summary", "keywords", "img", "road_designer"})
			rb.addProperty(key, s(body, key));
		rb.addProperty("status", n(body, "status") == 2 ? 2 : 1);
		List<JsonObject> trips = list(body.getAsJsonArray("triplist"));
		trips.sort(Comparator.comparing((JsonObject t) -> n(t, "sort")));
		JsonArray triplist = new JsonArray();
		for (JsonObject t : trips)
		{
			List<JsonObject> stops = list(t.getAsJsonArray("rbdetaillist"));
			stops.sort(Comparator.comparing((JsonObject stop) -> n(stop, "sort")));
			JsonArray kept = new JsonArray();
			for (JsonObject stop : stops)
				kept.add(Store.stop(s(stop, "id"), stop, n(stop, "sort"), s(stop, "srcid")));
			triplist.add(Store.trip(rb, s(t, "id"), n(t, "tripdays"), kept));
		}
		rb.add("triplist", triplist);
		return ok();
	}

	private JsonObject delete(Request aReq)
	{
		JsonObject rb = mStore.roadbook(aReq.p("id"));
		if (rb == null)
			return fail(1, "路书不存在");
		if (!s(rb, "create_user_id").equals(aReq.p("member_id")))
			return fail(1, "无权删除该路书");
		mStore.roadbooks.remove(rb);
		mStore.collects.removeIf(c -> s(c, "collect_code").equals(s(rb, "id")));
		mStore.praises.removeIf(p -> p.startsWith("1|" + s(rb, "id") + "|"));
		return ok();
	}

	/** Removes the stop wherever it is; an id not saved yet is no error. */
	private JsonObject deleteStop(Request aReq)
	{
		for (JsonObject rb : mStore.roadbooks)
			for (JsonElement t : rb.getAsJsonArray("triplist"))
			{
				JsonArray stops = t.getAsJsonObject().getAsJsonArray("rbdetaillist");
				for (int i = stops.size() - 1; i >= 0; i--)
					if (s(stops.get(i).getAsJsonObject(), "id").equals(aReq.p("id")))
						stops.remove(i);
			}
		return ok();
	}

	private JsonObject uploadCover(Request aReq)
	{
		if (mStore.member(aReq.p("member_id")) == null)
			return fail(1, "请先登录");
		if (aReq.file == null || aReq.file.length == 0)
			return fail(1, "请选择图片");
		String url = "/roadbook/" + aReq.p("member_id") + "/" + mStore.nextId() + ".jpg";
		mStore.files.put(url, aReq.file);
		return ok("url", url);
	}

	private JsonObject collect(Request aReq)
	{
		JsonObject m = signedIn(aReq, "member_id");
		if (m == null)
			return expired();
		JsonObject rb = mStore.roadbook(aReq.p("collect_code"));
		if (rb == null)
			return fail(1, "路书不存在");
		if (collected(s(m, "id"), s(rb, "id")))
			return fail(1, "您已收藏过该路书");
		mStore.collects.add(obj("collerId", mStore.nextId(), "member_id", s(m, "id"), "collect_sign", aReq.p("collect_sign"), "collect_code", s(rb, "id")));
		rb.addProperty("collectnum", n(rb, "collectnum") + 1);
		return ok();
	}

	private JsonObject collectList(Request aReq)
	{
		List<JsonObject> rows = new ArrayList<>();
		for (int i = mStore.collects.size() - 1; i >= 0; i--)
		{
			JsonObject c = mStore.collects.get(i);
			JsonObject rb = mStore.roadbook(s(c, "collect_code"));
			if (rb != null && s(c, "member_id").equals(aReq.p("member_id")) && s(c, "collect_sign").equals(aReq.p("collect_sign")))
			{
				JsonObject row = row(rb, aReq.p("member_id"));
				row.addProperty("collerId", s(c, "collerId"));
				rows.add(row);
			}
		}
		return page(rows, aReq.i("page"), "roadBooks", "pageCount");
	}

	private JsonObject deleteCollect(Request aReq)
	{
		for (JsonObject c : mStore.collects)
			if (s(c, "collerId").equals(aReq.p("collerId")))
			{
				mStore.collects.remove(c);
				JsonObject rb = mStore.roadbook(s(c, "collect_code"));
				if (rb != null)
					rb.addProperty("collectnum", Math.max(0, n(rb, "collectnum") - 1));
				return ok();
			}
		return fail(1, "收藏不存在");
	}

	/** type 1 praises a roadbook, any other type a place (shop); once per member. */
	private JsonObject praise(Request aReq)
	{
		JsonObject m = signedIn(aReq, "userid");
		if (m == null)
			return expired();
		String type = aReq.p("type");
		JsonObject rb = "1".equals(type) ? mStore.roadbook(aReq.p("srcid")) : mStore.place(aReq.p("srcid"));
		if (rb == null)
			return fail(1, "点赞的内容不存在");
		if (!mStore.praises.add(type + "|" + aReq.p("srcid") + "|" + s(m, "id")))
			return fail(1, "您已经赞过了");
		if ("1".equals(type))
			rb.addProperty("praiseCount", n(rb, "praiseCount") + 1);
		return ok();
	}

	private static Comparator<JsonObject> hot()
	{
		return Comparator.comparing((JsonObject rb) -> n(rb, "praiseCount") + n(rb, "collectnum")).reversed();
	}

	private static Comparator<JsonObject> newest()
	{
		return Comparator.comparing((JsonObject rb) -> s(rb, "time")).reversed();
	}

	/** Whether the member has collected the roadbook. */
	private boolean collected(String aMember, String aRoadbook)
	{
		return mStore.collects.stream().anyMatch(c -> s(c, "member_id").equals(aMember) && s(c, "collect_code").equals(aRoadbook));
	}

	private List<JsonObject> ofType(int aType)
	{
		return mStore.places.stream().filter(p -> n(p, "type") == aType).collect(Collectors.toList());
	}

	private List<JsonObject> rows(List<JsonObject> aRoadbooks, String aViewer)
	{
		return aRoadbooks.stream().map(rb -> row(rb, aViewer)).collect(Collectors.toList());
	}

	/** The fields every roadbook list reads, with the creator's name and avatar. */
	private JsonObject row(JsonObject aRb, String aViewer)
	{
		JsonObject creator = mStore.member(s(aRb, "create_user_id"));
		return obj("id", s(aRb, "id"), "title", s(aRb, "road_name"), "road_name", s(aRb, "road_name"), "summary", s(aRb, "summary"),
				"img", s(aRb, "img"), "keywords", s(aRb, "keywords"), "status", n(aRb, "status"), "create_user_id", s(aRb, "create_user_id"),
				"tripdaysCount", aRb.getAsJsonArray("triplist").size(), "addrCount", stops(aRb).size(),
				"collectnum", n(aRb, "collectnum"), "praiseCount", n(aRb, "praiseCount"),
				"ispraise", mStore.praises.contains("1|" + s(aRb, "id") + "|" + aViewer),
				"userimg", creator == null ? "" : s(creator, "head_pic"), "nickname", creator == null ? s(aRb, "road_designer") : s(creator, "nickname"));
	}

	private List<JsonObject> placeRows(List<JsonObject> aPlaces)
	{
		return aPlaces.stream().map(p -> with(shopRow(p, 0, 0), "area_id", s(p, "area"), "industry_id", s(p, "type"), "seller_id", s(p, "id"),
				"goods_type_id", goodsTypeId(p))).collect(Collectors.toList());
	}
}
