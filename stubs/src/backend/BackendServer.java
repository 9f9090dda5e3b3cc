/*
 * Stand-in for the company's HTTP backend: one small HTTP server on 127.0.0.1 that answers the
 * app's form posts (config.Constant's /Api/city.php, /Api/ad.php, /Api/order.php and
 * /Api/user.php, where the field Apitype picks the action) with JSON objects. It works on its own
 * state in memory, seeded from backend-data.json on the class path (cities, van types and
 * prices, texts, one demo user with points, coupons and orders), serves the pictures its answers
 * name (/img/*.png, drawn at start) and stands in for the SMS gateway by printing the codes it
 * sends. Success answers carry "errorcode":"" and "error":""; a failure a non-empty errorcode
 * and an error text for the user.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
	/** 列表每页条数 */
	private static final int PAGE_SIZE = 10;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** 订单自身保存的字段, 其余字段在应答时算出 */
	private static final String[] ORDER_KEYS = { "order_num", "username", "order_state", "remover_state",
			"cityid", "car_id", "worker_count", "mileage", "remover_date", "begin_address", "end_address",
			"remark", "client_name", "client_sex", "client_tel", "urgent_tel", "order_time", "state_time",
			"worker_name", "car_plate", "worker_tel", "out_begin_time", "out_finish_time", "in_begin_time",
			"in_finish_time", "coupon", "coupon_price", "augment_order_num" };
	/** 订单状态 0 到 9 的说明和给客户的提示 (0 是草稿, 2 是已取消) */
	private static final String[][] STATES = { { "待确认", "请确认订单信息" },
			{ "订单已提交", "订单已提交,客服将尽快与您确认" }, { "订单已取消", "订单已取消" },
			{ "订单已受理", "订单已受理,正在为您安排车辆" }, { "已派车", "已为您安排车辆和师傅,请保持电话畅通" },
			{ "师傅已到达", "师傅已到达,请确认开始搬出" }, { "搬运中", "师傅正在为您搬运" },
			{ "待支付", "搬运已完成,请支付订单" }, { "待评价", "订单已支付,请评价本次服务" },
			{ "已完成", "感谢您使用大管家搬家" } };
	/** 搬运各步: 所需状态, 所需 remover_state (null 为不限), 新状态, 新 remover_state, 记时字段, 名称 */
	private static final Map<String, String[]> STEPS = Map.of(
			"out_begin", new String[] { "5", null, "6", "2", "out_begin_time", "开始搬出" },
			"out_finish", new String[] { "6", "2", "6", "3", "out_finish_time", "结束搬出" },
			"in_begin", new String[] { "6", "3", "6", "4", "in_begin_time", "开始搬入" },
			"in_finish", new String[] { "6", "4", "7", "5", "in_finish_time", "结束搬入" });

	private final HttpServer server;
	private final String baseUrl;
	private final JSONObject data;
	private final Map<String, JSONObject> users = new HashMap<>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	/** 手机号 -> {验证码, verify_list}, 登录成功后删除 */
	private final Map<String, String[]> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new Random();
	private int seq = 1000;

	/** 在 port 上启动 (0 为任一空闲端口), 只绑定 127.0.0.1; 每次启动都重新读入种子数据 */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.getBaseUrl());
	}

	private BackendServer(int port) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
		}
		for (Object u : data.getJSONArray("users")) {
			load((JSONObject) u);
		}
		for (Map.Entry<String, Object> e : data.getJSONObject("images").entrySet()) {
			JSONObject spec = (JSONObject) e.getValue();
			int w = spec.getIntValue("w"), h = spec.getIntValue("h");
			int[] pixels = new int[w * h];
			Arrays.fill(pixels, Integer.parseInt(spec.getString("color"), 16));
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			img.setRGB(0, 0, w, h, pixels, 0, w);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			images.put(e.getKey(), png.toByteArray());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		baseUrl = "http://127.0.0.1:" + getPort();
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/** 最后一次发给该手机号的短信验证码 (测试用), 没有则为 null */
	public synchronized String lastCode(String username) {
		return lastCodes.get(username);
	}

	/** 读入种子里的一个用户: 积分由积分记录累加, 订单补齐字段后放入订单表 */
	private void load(JSONObject u) {
		JSONArray seedOrders = (JSONArray) u.remove("orders");
		int credit = 0;
		for (Object c : u.getJSONArray("credit_list")) {
			credit += Integer.parseInt(((JSONObject) c).getString("credit_change").replace("+", ""));
		}
		u.put("credit", credit);
		u.put("feedback", new JSONArray());
		users.put(u.getString("username"), u);
		for (Object x : seedOrders) {
			JSONObject o = (JSONObject) x;
			o.put("username", u.getString("username"));
			for (String k : ORDER_KEYS) {
				o.putIfAbsent(k, "");
			}
			o.putIfAbsent("appraise", null);
			int st = Integer.parseInt(o.getString("order_state"));
			if (o.getString("remover_state").isEmpty()) {
				o.put("remover_state", st < 5 ? "0" : st == 5 ? "1" : "5");
			}
			String t = o.getString("order_time");
			for (String k : new String[] { "out_begin_time", "out_finish_time", "in_begin_time", "in_finish_time" }) {
				t = o.getString(k).isEmpty() ? t : o.getString(k);
			}
			o.put("state_time", t);
			if (!o.getString("coupon").isEmpty()) {
				o.put("coupon_price", coupon(u, o.getString("coupon")).getString("coupon_price"));
			}
			orders.put(o.getString("order_num"), o);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = null;
			String type = "application/json; charset=UTF-8";
			if (path.startsWith("/img/") && images.containsKey(path.substring(5))) {
				body = images.get(path.substring(5));
				type = "image/png";
			} else if (path.equals("/share.html")) {
				body = ("<html><head><meta charset=\"UTF-8\"></head><body><p>" + data.getString("share_text")
						+ "</p><img src=\"/img/share.png\"></body></html>").getBytes(UTF_8);
				type = "text/html; charset=UTF-8";
			} else if (path.startsWith("/Api/")) {
				Map<String, String> p = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
				JSONObject a;
				try {
					a = api(path, p);
				} catch (Fail f) {
					a = put(put(new JSONObject(), "errorcode", f.code), "error", f.getMessage());
				}
				if (a != null) {
					a.putIfAbsent("errorcode", "");
					a.putIfAbsent("error", "");
				}
				body = a == null ? null : JSON.toJSONString(a, SerializerFeature.WriteMapNullValue).getBytes(UTF_8);
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** 解析 application/x-www-form-urlencoded (UTF-8) */
	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			p.put(URLDecoder.decode(k, UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
	}

	/** 按路径和 Apitype 分派; 未知路径返回 null (404) */
	private JSONObject api(String path, Map<String, String> p) {
		String t = arg(p, "Apitype");
		switch (path) {
		case "/Api/city.php":
			return city(p);
		case "/Api/ad.php":
			if (t.equals("open_ad")) {
				return put(put(new JSONObject(), "errorno", "0"), "url", baseUrl + "/img/ad.png");
			}
			break;
		case "/Api/order.php":
			switch (t) {
			case "car_type": return carType(p);
			case "order_create": return orderCreate(p);
			case "order_confirm": return orderConfirm(p);
			case "order_all_list": return orderList(p);
			case "order_content": return view(mine(p));
			case "order_del": return orderDel(p);
			case "out_begin": case "out_finish": case "in_begin": case "in_finish": return step(p, STEPS.get(t));
			case "order_charge": return orderCharge(p);
			case "order_appraise": return orderAppraise(p);
			case "augment_order": return augmentOrder(p);
			}
			break;
		case "/Api/user.php":
			switch (t) {
			case "send_verify_code": return sendCode(p);
			case "user_login": return login(p);
			case "feedback": return feedback(p);
			case "announcement": return put(new JSONObject(), "data", data.getJSONArray("announcements"));
			case "coupon_nouse": return coupons(p, true);
			case "coupon_list": return coupons(p, false);
			case "credit_list": return creditList(p);
			case "credit_convert": return creditConvert(p);
			case "credit_info": return pick(data.getJSONObject("credit_info"), "intro1", "intro2");
			case "share_text": return shareText();
			}
			break;
		default:
			return null;
		}
		throw new Fail("1", "未知的请求类型");
	}

	// ---------------------------------------------------------------- 城市和车型

	private JSONObject city(Map<String, String> p) {
		String name = arg(p, "city");
		String now = "";
		for (Object c : data.getJSONArray("cities")) {
			if (((JSONObject) c).getString("city").equals(name)) {
				now = ((JSONObject) c).getString("id");
			}
		}
		JSONObject a = put(new JSONObject(), "now_cityid", now);
		a.put("msg", now.isEmpty() ? data.getString("city_msg") : name + "已开通搬家服务");
		return put(a, "city_list", data.getJSONArray("cities"));
	}

	private JSONArray cars(String cityid) {
		JSONArray cars = data.getJSONObject("cartypes").getJSONArray(cityid);
		if (cars == null) {
			throw new Fail("1", data.getString("city_msg"));
		}
		return cars;
	}

	private JSONObject car(String cityid, String id) {
		for (Object c : cars(cityid)) {
			if (((JSONObject) c).getString("id").equals(id)) {
				return (JSONObject) c;
			}
		}
		throw new Fail("1", "请选择正确的车型");
	}

	/** car_type: 城市的全部车型, 给了 id 时只答这一种 */
	private JSONObject carType(Map<String, String> p) {
		String id = arg(p, "id");
		JSONArray list = new JSONArray();
		for (Object c : id.isEmpty() ? cars(arg(p, "cityid")) : List.of(car(arg(p, "cityid"), id))) {
			JSONObject x = ((JSONObject) c).clone();
			x.put("img", baseUrl + "/img/" + x.getString("img"));
			list.add(x);
		}
		return put(put(new JSONObject(), "cartype", list), "augment_intro", data.getString("augment_intro"));
	}

	// ---------------------------------------------------------------- 订单

	/** order_create: 按车型、搬运工和里程计价, 存为草稿 (状态 0) */
	private JSONObject orderCreate(Map<String, String> p) {
		JSONObject car = car(arg(p, "cityid"), arg(p, "car_type"));
		if (arg(p, "begin_address").isEmpty() || arg(p, "end_address").isEmpty()) {
			throw new Fail("1", "请选择起点和终点");
		}
		if (arg(p, "remover_date").isEmpty()) {
			throw new Fail("1", "请选择搬家时间");
		}
		double km = number(arg(p, "mileage"), "里程有误,请重新选择起点和终点");
		int n = (int) number(arg(p, "worker_count"), "搬运工人数有误");
		if (n < 1) {
			throw new Fail("1", "搬运工人数有误");
		}
		JSONObject o = newOrder("0", arg(p, "username"), arg(p, "cityid"), car.getString("id"), n, km);
		for (String k : new String[] { "remover_date", "begin_address", "end_address", "remark" }) {
			o.put(k, arg(p, k));
		}
		return pick(view(o), "order_num", "remover_date", "begin_address", "end_address", "remark", "worker_count",
				"worker_price_intro", "worker_price", "mileage_info", "mileage_price", "estimate_price");
	}

	private JSONObject newOrder(String state, String username, String cityid, String carId, int workers, double km) {
		JSONObject o = new JSONObject();
		for (String k : ORDER_KEYS) {
			o.put(k, "");
		}
		o.put("appraise", null);
		o.put("order_num", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + (++seq));
		o.put("username", username);
		o.put("cityid", cityid);
		o.put("car_id", carId);
		o.put("worker_count", String.valueOf(workers));
		o.put("mileage", String.valueOf(km));
		o.put("remover_state", "0");
		setState(o, state);
		orders.put(o.getString("order_num"), o);
		return o;
	}

	/** order_confirm: 已登录用户确认草稿, 订单提交 (状态 1) */
	private JSONObject orderConfirm(Map<String, String> p) {
		JSONObject u = user(p);
		JSONObject o = orders.get(arg(p, "order_num"));
		if (o == null || !o.getString("order_state").equals("0")) {
			throw new Fail("1", "订单不存在或已提交");
		}
		o.put("username", u.getString("username"));
		for (String k : new String[] { "client_name", "client_tel", "urgent_tel", "client_sex" }) {
			o.put(k, arg(p, k));
		}
		o.put("order_time", now());
		setState(o, "1");
		return pick(o, "order_num");
	}

	/** order_all_list: 用户已提交的订单 (不含草稿和已取消), 新的在前, 分页 */
	private JSONObject orderList(Map<String, String> p) {
		String username = user(p).getString("username");
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject o : orders.values()) {
			String st = o.getString("order_state");
			if (o.getString("username").equals(username) && !st.equals("0") && !st.equals("2")) {
				mine.add(o);
			}
		}
		mine.sort(Comparator.comparing((JSONObject o) -> o.getString("order_time"))
				.thenComparing(o -> o.getString("order_num")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject o : mine) {
			JSONObject v = view(o);
			int st = Integer.parseInt(o.getString("order_state"));
			v.put("car_type", v.getJSONArray("carlist").getJSONObject(0).getString("name"));
			v.put("order_price", v.getString(st < 7 ? "estimate_price" : st == 7 ? "final_price" : "total_price"));
			list.add(pick(v, "car_type", "order_num", "order_price", "worker_count", "order_state",
					"augment_order_num", "order_state_intro"));
		}
		return page(list, p, "order_list", "您还没有订单", "没有更多订单了");
	}

	/** 当前用户自己的一个已提交订单 */
	private JSONObject mine(Map<String, String> p) {
		JSONObject u = user(p);
		JSONObject o = orders.get(arg(p, "order_num"));
		if (o == null || o.getString("order_state").equals("0") || !o.getString("username").equals(u.getString("username"))) {
			throw new Fail("1", "订单不存在");
		}
		return o;
	}

	/** order_del: 状态 1、3、4 时取消 (状态 2) */
	private JSONObject orderDel(Map<String, String> p) {
		JSONObject o = mine(p);
		if (!List.of("1", "3", "4").contains(o.getString("order_state"))) {
			throw new Fail("4", "订单当前状态不能取消");
		}
		setState(o, "2");
		return view(o);
	}

	/** out_begin, out_finish, in_begin, in_finish: 推进搬运步骤并记下时间 */
	private JSONObject step(Map<String, String> p, String[] s) {
		JSONObject o = mine(p);
		if (!o.getString("order_state").equals(s[0]) || s[1] != null && !o.getString("remover_state").equals(s[1])) {
			throw new Fail("4", "订单当前状态不能" + s[5]);
		}
		o.put(s[4], now());
		o.put("remover_state", s[3]);
		setState(o, s[2]);
		return view(o);
	}

	/** order_charge: 支付待支付订单 (状态 8), 有优惠券时减去券面; 订单已用过券时 charge_state 为 "1" */
	private JSONObject orderCharge(Map<String, String> p) {
		JSONObject u = user(p);
		JSONObject o = mine(p);
		String code = arg(p, "coupon_code");
		if (!code.isEmpty() && !o.getString("coupon").isEmpty()) {
			return put(view(o), "charge_state", "1");
		}
		if (!o.getString("order_state").equals("7")) {
			throw new Fail("4", "订单当前状态不能支付");
		}
		if (!code.isEmpty()) {
			JSONObject c = coupon(u, code);
			if (c == null || !c.getString("coupon_used").equals("1")) {
				throw new Fail("1", "优惠券不可用");
			}
			c.put("coupon_used", "-1");
			o.put("coupon", code);
			o.put("coupon_price", c.getString("coupon_price"));
		}
		setState(o, "8");
		JSONObject a = view(o);
		credit(u, "订单" + o.getString("order_num") + "支付", a.getIntValue("total_price"));
		return put(a, "charge_state", "0");
	}

	/** order_appraise: 保存星级和评价 (状态 9) */
	private JSONObject orderAppraise(Map<String, String> p) {
		JSONObject o = mine(p);
		if (!o.getString("order_state").equals("8")) {
			throw new Fail("4", "订单当前状态不能评价");
		}
		if (!List.of("1", "2", "3", "4", "5").contains(arg(p, "star"))) {
			throw new Fail("1", "请选择评分");
		}
		JSONObject a = put(put(new JSONObject(), "star", arg(p, "star")), "content", arg(p, "content"));
		JSONArray list = new JSONArray();
		list.add(a);
		o.put("appraise", list);
		setState(o, "9");
		return put(view(o), "content", arg(p, "content"));
	}

	/** augment_order: 为订单补派一辆车, 新订单 (状态 1) 的 augment_order_num 是原订单号; 未选车型时为该城市第一种 */
	private JSONObject augmentOrder(Map<String, String> p) {
		JSONObject first = mine(p);
		if (!List.of("4", "5", "6", "7", "8").contains(first.getString("order_state"))) {
			throw new Fail("4", "订单当前状态不能补单");
		}
		String cityid = first.getString("cityid");
		JSONObject car = arg(p, "car_type").isEmpty() ? cars(cityid).getJSONObject(0) : car(cityid, arg(p, "car_type"));
		JSONObject o = newOrder("1", first.getString("username"), cityid, car.getString("id"),
				Integer.parseInt(car.getString("worker_count")), Double.parseDouble(first.getString("mileage")));
		for (String k : new String[] { "remover_date", "begin_address", "end_address", "client_name", "client_sex",
				"client_tel", "urgent_tel" }) {
			o.put(k, first.getString(k));
		}
		o.put("order_time", now());
		o.put("augment_order_num", first.getString("order_num"));
		return view(o);
	}

	private void setState(JSONObject o, String state) {
		o.put("order_state", state);
		o.put("state_time", now());
	}

	/** 订单的完整应答: 保存的字段加上算出的价格、说明和时长 */
	private JSONObject view(JSONObject o) {
		JSONObject car = car(o.getString("cityid"), o.getString("car_id"));
		int st = Integer.parseInt(o.getString("order_state"));
		int n = Integer.parseInt(o.getString("worker_count"));
		int charge = (int) Math.round(Double.parseDouble(car.getString("worker_charge")));
		int price = (int) Math.round(Double.parseDouble(car.getString("price")));
		double km = Double.parseDouble(o.getString("mileage"));
		int baseKm = data.getJSONObject("mileage").getIntValue("base_km");
		int kmPrice = data.getJSONObject("mileage").getIntValue("km_price");
		int mileage = (int) Math.ceil(Math.max(0, km - baseKm)) * kmPrice;
		int workers = n * charge;
		int estimate = price + workers + mileage;

		JSONObject v = pick(o, "order_num", "order_state", "remover_state", "username", "remover_date",
				"client_name", "begin_address", "end_address", "remark", "worker_count", "worker_name", "car_plate",
				"worker_tel", "urgent_tel", "augment_order_num", "coupon", "coupon_price", "appraise");
		v.put("order_state_intro", STATES[st][0]);
		v.put("order_client_intro", STATES[st][1]);
		v.put("order_time", show(o.getString("order_time")));
		v.put("order_state_day", o.getString("state_time").substring(5, 10));
		v.put("order_state_time", o.getString("state_time").substring(11, 16));
		v.put("refund_state", "0");
		v.put("service_tel", data.getString("service_tel"));
		v.put("worker_price_intro", n + "个搬运工 1小时");
		v.put("worker_price", String.valueOf(workers));
		v.put("mileage_info", fmt(km) + "公里(" + baseKm + "公里内免费,超出每公里" + kmPrice + "元)");
		v.put("mileage_price", String.valueOf(mileage));
		v.put("estimate_price", String.valueOf(estimate));
		v.put("estimate_price_intro", "车费" + price + "元+搬运费" + workers + "元(1小时)+里程费" + mileage + "元");
		for (String k : new String[] { "out_begin_time", "out_finish_time", "in_begin_time", "in_finish_time" }) {
			v.put(k, show(o.getString(k)));
		}
		int out = minutes(o.getString("out_begin_time"), o.getString("out_finish_time"));
		int in = minutes(o.getString("in_begin_time"), o.getString("in_finish_time"));
		v.put("out_count_time", out < 0 ? "" : String.valueOf(out));
		v.put("in_count_time", in < 0 ? "" : String.valueOf(in));
		int discount = o.getString("coupon_price").isEmpty() ? 0 : (int) Double.parseDouble(o.getString("coupon_price"));
		v.put("discount", String.valueOf(discount));
		if (in < 0) {
			for (String k : new String[] { "time_price", "time_price_intro", "final_price", "final_price_intro" }) {
				v.put(k, "");
			}
			v.put("total_price", String.valueOf(estimate));
		} else {
			// 搬出加搬入的时长按小时向上取整计工时费
			int hours = Math.max(1, (out + in + 59) / 60);
			int time = n * charge * hours;
			int fin = price + time + mileage;
			v.put("time_price", String.valueOf(time));
			v.put("time_price_intro", n + "人×" + hours + "小时(搬运共" + (out + in) + "分钟)");
			v.put("final_price", String.valueOf(fin));
			v.put("final_price_intro", "车费" + price + "元+工时费" + time + "元+里程费" + mileage + "元");
			v.put("total_price", String.valueOf(Math.max(0, fin - discount)));
		}
		JSONArray carlist = new JSONArray();
		carlist.add(pick(car, "id", "name", "price"));
		v.put("carlist", carlist);
		return v;
	}

	// ---------------------------------------------------------------- 用户、优惠券、积分

	private JSONObject user(Map<String, String> p) {
		JSONObject u = users.get(arg(p, "username"));
		if (u == null) {
			throw new Fail("1", "用户不存在,请先登录");
		}
		return u;
	}

	/** send_verify_code: 生成 4 到 6 位验证码和 verify_list, 短信以打印代替 */
	private JSONObject sendCode(Map<String, String> p) {
		String tel = arg(p, "username");
		if (!tel.matches("1\\d{10}")) {
			throw new Fail("1", "手机号码格式有误");
		}
		StringBuilder code = new StringBuilder();
		for (int i = 4 + random.nextInt(3); i > 0; i--) {
			code.append(random.nextInt(10));
		}
		String list = UUID.randomUUID().toString().replace("-", "");
		codes.put(tel, new String[] { code.toString(), list });
		lastCodes.put(tel, code.toString());
		System.out.println("SMS to " + tel + ": " + code);
		return put(put(new JSONObject(), "username", tel), "verify_list", list);
	}

	/** user_login: 只认最近发给该号码的验证码和 verify_list; 新号码在此注册 */
	private JSONObject login(Map<String, String> p) {
		String tel = arg(p, "username");
		String[] sent = codes.get(tel);
		if (sent == null) {
			throw new Fail("2", "请先获取验证码");
		}
		if (!sent[0].equals(arg(p, "verify_code")) || !sent[1].equals(arg(p, "verify_list"))) {
			throw new Fail("2", "验证码错误");
		}
		codes.remove(tel);
		if (!users.containsKey(tel)) {
			JSONObject u = put(new JSONObject(), "username", tel);
			u.put("credit", 0);
			for (String k : new String[] { "credit_list", "coupons", "feedback" }) {
				u.put(k, new JSONArray());
			}
			users.put(tel, u);
		}
		return put(put(new JSONObject(), "username", tel), "verify_list", sent[1]);
	}

	/** feedback: 保存意见 (应用把内容先 URL 编码了一次) */
	private JSONObject feedback(Map<String, String> p) {
		JSONObject u = user(p);
		String content = arg(p, "content");
		try {
			content = URLDecoder.decode(content, UTF_8);
		} catch (IllegalArgumentException e) {
			// 未编码的内容原样保存
		}
		if (content.trim().isEmpty()) {
			throw new Fail("1", "请输入您的意见");
		}
		u.getJSONArray("feedback").add(put(put(new JSONObject(), "content", content), "time", now()));
		return new JSONObject();
	}

	private JSONObject coupon(JSONObject u, String code) {
		for (Object c : u.getJSONArray("coupons")) {
			if (((JSONObject) c).getString("coupon_num").equals(code)) {
				return (JSONObject) c;
			}
		}
		return null;
	}

	/** coupon_nouse (只有未使用的) 和 coupon_list (全部, 未使用的在前), 分页 */
	private JSONObject coupons(Map<String, String> p, boolean unusedOnly) {
		JSONArray list = new JSONArray();
		for (String used : new String[] { "1", "-1" }) {
			for (Object c : user(p).getJSONArray("coupons")) {
				if (((JSONObject) c).getString("coupon_used").equals(used) && (used.equals("1") || !unusedOnly)) {
					list.add(c);
				}
			}
		}
		return page(list, p, "coupon_list", unusedOnly ? "您没有可用的优惠券" : "您还没有优惠券", "没有更多优惠券了");
	}

	private JSONObject creditList(Map<String, String> p) {
		JSONObject u = user(p);
		JSONObject a = page(u.getJSONArray("credit_list"), p, "credit_list", "暂无积分记录", "没有更多积分记录了");
		return put(a, "credit", u.getString("credit"));
	}

	/** credit_convert: 按 credit_step 的整数倍把积分换成优惠券 */
	private JSONObject creditConvert(Map<String, String> p) {
		JSONObject u = user(p);
		int step = data.getIntValue("credit_step");
		if (!arg(p, "credit").matches("\\d{1,9}") || Integer.parseInt(arg(p, "credit")) == 0) {
			throw new Fail("1", "请输入要兑换的积分");
		}
		int credit = Integer.parseInt(arg(p, "credit"));
		if (credit % step != 0) {
			throw new Fail("1", "兑换的积分须为" + step + "的整数倍");
		}
		if (credit > u.getIntValue("credit")) {
			throw new Fail("5", "积分不足");
		}
		JSONObject c = put(new JSONObject(), "coupon_num", "JF" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + (++seq));
		c.put("coupon_price", String.valueOf(credit / data.getIntValue("credit_per_yuan")));
		c.put("coupon_area", "全国通用");
		c.put("used_time", LocalDate.now() + "至" + LocalDate.now().plusMonths(6));
		c.put("coupon_intro", "积分兑换优惠券,可抵扣搬家费用,每单限用一张");
		c.put("coupon_used", "1");
		u.getJSONArray("coupons").add(0, c);
		credit(u, "积分兑换优惠券", -credit);
		JSONObject a = pick(c, "coupon_num", "coupon_price");
		return put(a, "credit", u.getString("credit"));
	}

	private void credit(JSONObject u, String action, int change) {
		u.put("credit", u.getIntValue("credit") + change);
		JSONObject e = put(new JSONObject(), "credit_action", action);
		e.put("action_time", now().substring(0, 16));
		e.put("credit_change", (change < 0 ? "" : "+") + change);
		u.getJSONArray("credit_list").add(0, e);
	}

	private JSONObject shareText() {
		JSONObject a = put(new JSONObject(), "url", baseUrl + "/share.html");
		a.put("text", data.getString("share_text"));
		return put(a, "img", baseUrl + "/img/share.png");
	}

	// ---------------------------------------------------------------- 工具

	/** 一页 (page 从 1 起, 每页 10 条); 空页答错误文字 */
	private static JSONObject page(JSONArray all, Map<String, String> p, String key, String none, String noMore) {
		int page = arg(p, "page").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(arg(p, "page"))) : 1;
		int from = (page - 1) * PAGE_SIZE;
		if (from >= all.size()) {
			throw new Fail("3", all.isEmpty() ? none : noMore);
		}
		JSONArray list = new JSONArray();
		list.addAll(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
		return put(new JSONObject(), key, list);
	}

	private static JSONObject put(JSONObject o, String key, Object value) {
		o.put(key, value);
		return o;
	}

	/** from 中这些字段的副本 */
	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject a = new JSONObject();
		for (String k : keys) {
			a.put(k, from.get(k));
		}
		return a;
	}

	private static String arg(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v.trim();
	}

	/** 取文字里的第一个数, 如 "12.5公里" 为 12.5 */
	private static double number(String s, String error) {
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(s);
		if (!m.find()) {
			throw new Fail("1", error);
		}
		return Double.parseDouble(m.group());
	}

	private static String fmt(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 10) / 10.0);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** "yyyy-MM-dd HH:mm[:ss]" 显示到分钟 */
	private static String show(String t) {
		return t.length() > 16 ? t.substring(0, 16) : t;
	}

	private static LocalDateTime time(String t) {
		return LocalDateTime.parse(t.length() == 16 ? t + ":00" : t, TIME);
	}

	/** 两个时间间的分钟数 (不足一分钟按一分钟), 缺一个时为 -1 */
	private static int minutes(String begin, String end) {
		if (begin.isEmpty() || end.isEmpty()) {
			return -1;
		}
		return (int) ((Duration.between(time(begin), time(end)).getSeconds() + 59) / 60);
	}

	/** 答给应用的失败: errorcode 和 error 文字 */
	private static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String text) {
			super(text);
			this.code = code;
		}
	}
}
