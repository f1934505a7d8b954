/*
 * Stand-in for the app's backend server: its in-memory data, filled from seed.json at start. Tests read
 * and set it through BackendServer.store() (the SMS code made for a phone, a newer app version, the rows
 * the app's requests left).
 */
package gtyserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store
{
	public final List<JsonObject> members = new ArrayList<>();
	public final List<JsonObject> roadbooks = new ArrayList<>();
	public final List<JsonObject> places = new ArrayList<>();
	public final List<JsonObject> areas = new ArrayList<>();
	public final List<JsonObject> goodTypes = new ArrayList<>();
	public final List<JsonObject> ads = new ArrayList<>();
	public final List<JsonObject> links = new ArrayList<>();
	public final List<JsonObject> subjects = new ArrayList<>();
	/** {mobile, content} rows sent by the feedback screen */
	public final List<JsonObject> feedback = new ArrayList<>();
	/** {collerId, member_id, collect_sign, collect_code} rows */
	public final List<JsonObject> collects = new ArrayList<>();
	/** "type|srcid|memberId" of every praise */
	public final Set<String> praises = new HashSet<>();
	/** token to member id */
	public final Map<String, String> tokens = new HashMap<>();
	/** uploads and the apk, by the path they are served under */
	public final Map<String, byte[]> files = new HashMap<>();
	/** the last request to each API path as "https /path?query" or "http /path?query" */
	public final Map<String, String> lastRequests = new HashMap<>();
	JsonObject hotKeywords;
	JsonObject spots;
	JsonArray tags;
	String version;
	String updateContent = "";
	int isUpdate = 1;
	private final Map<String, String> mCodes = new HashMap<>();
	private final Random mRandom = new Random();
	private int mSeq = 1000;

	static Store load(File aSeed, File aManifest) throws IOException
	{
		Store s = new Store();
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(aSeed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		s.version = "1.0";
		if (aManifest.exists())
		{
			Matcher m = Pattern.compile("android:versionName=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(aManifest.toPath()), StandardCharsets.UTF_8));
			if (m.find())
				s.version = m.group(1);
		}
		for (JsonObject m : list(seed, "members"))
			s.members.add(member(m.get("id").getAsString(), m.get("login_name").getAsString(), m.get("password").getAsString(), m));
		for (JsonObject a : list(seed, "areas"))
		{
			a.addProperty("img_path", "/area/" + a.get("id").getAsString() + ".jpg");
			s.areas.add(a);
		}
		for (JsonObject p : list(seed, "places"))
		{
			p.addProperty("img", "/shop/" + p.get("id").getAsString() + ".jpg");
			s.places.add(p);
		}
		s.goodTypes.addAll(list(seed, "goodTypes"));
		s.ads.addAll(list(seed, "ads"));
		s.links.addAll(list(seed, "links"));
		s.subjects.addAll(list(seed, "subjects"));
		s.hotKeywords = seed.getAsJsonObject("hotKeywords");
		s.spots = seed.getAsJsonObject("spots");
		s.tags = seed.getAsJsonArray("tags");
		for (JsonObject r : list(seed, "roadbooks"))
			s.roadbooks.add(s.seedRoadbook(r));
		return s;
	}

	private static List<JsonObject> list(JsonObject aSeed, String aKey)
	{
		return Api.list(aSeed.getAsJsonArray(aKey));
	}

	/** A member row with every field the log-in reply carries; aFrom gives the optional ones. */
	static JsonObject member(String aId, String aLoginName, String aPassword, JsonObject aFrom)
	{
		JsonObject m = new JsonObject();
		m.addProperty("id", aId);
		m.addProperty("login_name", aLoginName);
		m.addProperty("password", aPassword);
		m.addProperty("mobile", aLoginName);
		for (String key : new String[] {"email", "name", "id_card", "nickname", "signature"})
			m.addProperty(key, aFrom.has(key) ? aFrom.get(key).getAsString() : "");
		m.addProperty("sex", aFrom.has("sex") ? aFrom.get("sex").getAsString() : "1");
		m.addProperty("is_vip", "0");
		m.addProperty("status", "1");
		m.addProperty("head_pic", "/head/" + aId + ".jpg");
		return m;
	}

	/** Expands a seed roadbook: its days are lists of place ids, each made a stop. */
	private JsonObject seedRoadbook(JsonObject aSeed)
	{
		String id = aSeed.get("id").getAsString();
		JsonObject rb = new JsonObject();
		rb.addProperty("id", id);
		rb.addProperty("create_user_id", aSeed.get("member").getAsString());
		rb.addProperty("road_name", aSeed.get("road_name").getAsString());
		rb.addProperty("summary", aSeed.get("summary").getAsString());
		rb.addProperty("keywords", aSeed.get("keywords").getAsString());
		rb.addProperty("img", "/roadbook/" + id + ".jpg");
		rb.addProperty("status", aSeed.get("status").getAsInt());
		rb.addProperty("praiseCount", aSeed.get("praise").getAsInt());
		rb.addProperty("collectnum", aSeed.get("collect").getAsInt());
		rb.addProperty("time", aSeed.get("date").getAsString());
		JsonArray trips = new JsonArray();
		JsonArray days = aSeed.getAsJsonArray("days");
		for (int d = 0; d < days.size(); d++)
		{
			JsonArray stops = new JsonArray();
			for (int i = 0; i < days.get(d).getAsJsonArray().size(); i++)
			{
				JsonObject p = place(days.get(d).getAsJsonArray().get(i).getAsString());
				stops.add(stop(id + "d" + (d + 1) + "s" + (i + 1), p, i, p.get("id").getAsString()));
			}
			trips.add(trip(rb, id + "d" + (d + 1), d + 1, stops));
		}
		rb.add("triplist", trips);
		return rb;
	}

	/** A stop of a roadbook: the place fields of aFrom, under its own id and sort. */
	static JsonObject stop(String aId, JsonObject aFrom, int aSort, String aSrcid)
	{
		return Api.obj("id", aId, "name", Api.s(aFrom, "name"), "latitude", Api.d(aFrom, "latitude"), "longitude", Api.d(aFrom, "longitude"),
				"address", Api.s(aFrom, "address"), "type", Api.n(aFrom, "type"), "brief", Api.s(aFrom, "brief"), "sort", aSort,
				"img", Api.s(aFrom, "img"), "srcid", aSrcid);
	}

	/** A day of a roadbook; its stops get the day's and the roadbook's ids. */
	static JsonObject trip(JsonObject aRoadbook, String aId, int aDay, JsonArray aStops)
	{
		JsonObject trip = new JsonObject();
		trip.addProperty("id", aId);
		trip.addProperty("roadbook_id", aRoadbook.get("id").getAsString());
		trip.addProperty("create_user_id", aRoadbook.get("create_user_id").getAsString());
		trip.addProperty("tripdays", aDay);
		trip.addProperty("sort", aDay);
		trip.addProperty("title", "第" + aDay + "天");
		trip.addProperty("img", "");
		for (JsonElement stop : aStops)
		{
			stop.getAsJsonObject().addProperty("trip_id", aId);
			stop.getAsJsonObject().addProperty("roadbook_id", aRoadbook.get("id").getAsString());
		}
		trip.add("rbdetaillist", aStops);
		return trip;
	}

	String nextId()
	{
		return String.valueOf(++mSeq);
	}

	/** Makes and keeps a new 6-digit SMS code for the phone. */
	String newCode(String aPhone)
	{
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(aPhone, code);
		return code;
	}

	/** Uses up the phone's code: true when it matched. */
	boolean useCode(String aPhone, String aCode)
	{
		boolean ok = !aCode.isEmpty() && aCode.equals(mCodes.get(aPhone));
		if (ok)
			mCodes.remove(aPhone);
		return ok;
	}

	/** The SMS code last made for the phone (what the user would read on it), or null. */
	public synchronized String smsCode(String aPhone)
	{
		return mCodes.get(aPhone);
	}

	/** Offers another app version, served as an apk under /apk/ (aForced: the app must update). */
	public synchronized void setVersion(String aVersion, byte[] aApk, String aContent, boolean aForced)
	{
		version = aVersion;
		files.put(apkPath(), aApk);
		updateContent = aContent;
		isUpdate = aForced ? 2 : 1;
	}

	String apkPath()
	{
		return "/apk/GTY_" + version + ".apk";
	}

	/** The member by id or log-in name, or null. */
	public synchronized JsonObject member(String aKey)
	{
		return find(members, aKey, "id", "login_name");
	}

	public synchronized JsonObject roadbook(String aId)
	{
		return find(roadbooks, aId, "id", "id");
	}

	public synchronized JsonObject place(String aId)
	{
		return find(places, aId, "id", "id");
	}

	private static JsonObject find(List<JsonObject> aList, String aKey, String aField, String aOther)
	{
		for (JsonObject o : aList)
			if (o.get(aField).getAsString().equals(aKey) || o.get(aOther).getAsString().equals(aKey))
				return o;
		return null;
	}
}
