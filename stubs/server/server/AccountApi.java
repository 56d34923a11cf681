// Stand-in for the school's account services: sign-in (own accounts, the third-party platform on the goqgurl
// host, XXT), registration with an SMS code (the SMS gateway stand-in prints the code it "sends"), the pupil's
// profile, and joining a class (by the teacher's phone, or by area -> school -> class). Data: data.json's
// "account" key (third-party users, XXT users, areas, schools, teachers, classes); state: State.accountBook.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class AccountApi {

    /** What the account services remember: SMS codes sent, third-party codes asked for, access tokens. */
    static final class Book {
        final Map<String, String> smsCodes = new HashMap<String, String>();
        final Map<String, Long> codesAsked = new HashMap<String, Long>();
        final Map<String, String> accessTokens = new HashMap<String, String>();
        final SecureRandom random = new SecureRandom();
    }

    private AccountApi() {
    }

    /** The last SMS code the gateway stand-in sent to this phone, or null. */
    public static String smsCode(State s, String phone) {
        synchronized (s) {
            return s.accountBook.smsCodes.get(phone);
        }
    }

    /** The answer to an account request, or null when the path is not one of the account services'. */
    static JsonObject serve(State s, HttpExchange exchange, String path, Map<String, String> query, String token)
            throws IOException {
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        JsonObject data = s.section("account");
        if ("/api/getcode".equals(p)) {
            return getCode(s, data, query.get("token"));
        } else if ("/api/getaccesstoken".equals(p)) {
            return getAccessToken(s, data, query.get("token"));
        } else if ("/third/signin".equals(p)) {
            return thirdSignIn(s, data, query.get("token"), query.get("platform_id"));
        } else if ("/third/ln/getUserinfo".equals(p)) {
            JsonObject user = SchoolServer.find(data.getAsJsonArray("xxt"), "userid", query.get("userid"));
            return user == null ? refuse("该校讯通用户未开通同步课堂") : session(s, user.get("user_id").getAsInt());
        } else if ("/account/login/s".equals(p)) {
            JsonObject form = body(exchange, query);
            String session = s.signIn(text(form, "username"), text(form, "password"));
            return session == null ? SchoolServer.fail("login_error", "账户或密码错误") : session(s, s.userOf(session), session);
        } else if ("/system/platforms".equals(p)) {
            JsonArray list = new JsonArray();
            for (JsonObject province : s.provinces()) {
                list.add(pick(province, "id", "name"));
            }
            return ok(list);
        } else if ("/account/vcode".equals(p)) {
            return sendCode(s, body(exchange, query));
        } else if ("/account/register".equals(p)) {
            return register(s, body(exchange, query));
        } else if ("/account/profile".equals(p)) {
            return s.userOf(token) == null ? noUser() : SchoolServer.ok(profile(s, data, s.account(s.userOf(token))));
        } else if ("/class/byphone".equals(p)) {
            if (s.userOf(token) == null) {
                return noUser();
            }
            String phone = text(body(exchange, query), "phone_number");
            JsonObject teacher = SchoolServer.find(data.getAsJsonArray("teachers"), "phone", phone);
            return teacher == null ? SchoolServer.fail("no_teacher", "没有找到该手机号的老师")
                    : ok(list(data, "classes", "teacher", teacher.get("phone").getAsString()));
        } else if ("/tea/account/register/city".equals(p)) {
            return ok(list(data, "areas", "parent", query.get("city_id")));
        } else if ("/tea/account/register".equals(p) && query.containsKey("county_id")) {
            return ok(list(data, "schools", "area", query.get("county_id")));
        } else if (p.startsWith("/tea/account/register/") && p.endsWith("/schoolclass")) {
            return ok(list(data, "classes", "school", p.split("/")[4]));
        } else if ("/tea/account/reset_class".equals(p)) {
            if (s.userOf(token) == null) {
                return noUser();
            }
            String classId = text(body(exchange, query), "class_id");
            JsonObject chosen = SchoolServer.find(data.getAsJsonArray("classes"), "id", classId);
            if (chosen == null) {
                return SchoolServer.fail("class_error", "班级不存在");
            }
            synchronized (s) {
                s.account(s.userOf(token)).addProperty("class_id", chosen.get("id").getAsInt());
            }
            JsonObject answer = SchoolServer.ok(new JsonObject());
            answer.addProperty("message", "已加入" + chosen.get("name").getAsString());
            return answer;
        }
        return null;
    }

    /** The third-party platform: a code is asked for a user it knows (its token is the user's uid). */
    private static JsonObject getCode(State s, JsonObject data, String uid) {
        if (SchoolServer.find(data.getAsJsonArray("third"), "uid", uid) == null) {
            return refuse("用户不存在");
        }
        synchronized (s) {
            s.accountBook.codesAsked.put(uid, System.currentTimeMillis());
        }
        return SchoolServer.ok(new JsonObject());
    }

    /** The access token, granted grant_ms after the code was asked for when the user has authorized the app. */
    private static JsonObject getAccessToken(State s, JsonObject data, String uid) {
        JsonObject user = SchoolServer.find(data.getAsJsonArray("third"), "uid", uid);
        Long asked;
        synchronized (s) {
            asked = s.accountBook.codesAsked.get(uid);
        }
        if (user == null || asked == null) {
            return refuse("请先获取code");
        }
        if (!user.get("authorized").getAsBoolean()) {
            return refuse("用户未授权");
        }
        if (System.currentTimeMillis() - asked < data.get("grant_ms").getAsLong()) {
            return refuse("授权处理中");
        }
        String accessToken;
        synchronized (s) {
            s.accountBook.codesAsked.remove(uid);
            accessToken = Long.toHexString(s.accountBook.random.nextLong());
            s.accountBook.accessTokens.put(accessToken, uid);
        }
        JsonObject answer = SchoolServer.ok(new JsonObject());
        answer.addProperty("data", accessToken);
        return answer;
    }

    /** An access token (used once) of a user of the platform with this id opens a session. */
    private static JsonObject thirdSignIn(State s, JsonObject data, String accessToken, String platformId) {
        String uid;
        synchronized (s) {
            uid = accessToken == null ? null : s.accountBook.accessTokens.remove(accessToken);
        }
        JsonObject user = SchoolServer.find(data.getAsJsonArray("third"), "uid", uid);
        if (user == null) {
            return SchoolServer.fail("token_error", "授权已失效，请重新登录");
        }
        JsonObject province = SchoolServer.find(s.provinces(), "platform", user.get("platform").getAsString());
        if (province == null || !province.get("id").getAsString().equals(platformId)) {
            return SchoolServer.fail("platform_error", "该用户不属于此平台");
        }
        return session(s, user.get("user_id").getAsInt());
    }

    private static JsonObject sendCode(State s, JsonObject form) {
        String phone = text(form, "phone_number");
        if (!phone.matches("\\d{11}")) {
            return SchoolServer.fail("phone_error", "手机号格式不正确");
        }
        String code;
        synchronized (s) {
            code = String.format("%06d", s.accountBook.random.nextInt(1000000));
            s.accountBook.smsCodes.put(phone, code);
        }
        // The code is never sent as a text message: it is only printed to standard output and kept
        // in accountBook.smsCodes, where smsCode can read it back, whereas a real SMS gateway
        // would deliver it to the phone.
        System.out.println("[sms] to " + phone + ": 您的验证码是" + code);
        JsonObject answer = SchoolServer.ok(new JsonObject());
        answer.addProperty("message", "验证码已发送");
        return answer;
    }

    /** A new pupil account: the phone is its user name, the password is made up and handed back. */
    private static JsonObject register(State s, JsonObject form) {
        String phone = text(form, "phone_number");
        String name = text(form, "name");
        JsonObject province = SchoolServer.find(s.provinces(), "id", text(form, "platform_id"));
        synchronized (s) {
            String code = s.accountBook.smsCodes.get(phone);
            if (code == null || !code.equals(text(form, "code"))) {
                return SchoolServer.fail("code_error", "验证码错误");
            }
            if (province == null || name.length() < 2 || name.length() > 5) {
                return SchoolServer.fail("param_error", "参数错误");
            }
            if (SchoolServer.find(s.accounts(), "username", phone) != null) {
                return SchoolServer.fail("phone_exists", "该手机号已注册");
            }
            s.accountBook.smsCodes.remove(phone);
            int userId = 0;
            for (JsonObject account : s.accounts()) {
                userId = Math.max(userId, account.get("user_id").getAsInt());
            }
            JsonObject account = new JsonObject();
            account.addProperty("user_id", userId + 1);
            account.addProperty("username", phone);
            account.addProperty("password", String.format("%06d", s.accountBook.random.nextInt(1000000)));
            account.addProperty("real_name", name);
            account.addProperty("type", 1);
            account.addProperty("platform_id", province.get("id").getAsInt());
            account.addProperty("dept_type", text(form, "dept_type"));
            s.addAccount(account);
            return SchoolServer.ok(pick(account, "user_id", "username", "password", "real_name"));
        }
    }

    /** The pupil's name and account, and the class joined with its school. */
    private static JsonObject profile(State s, JsonObject data, JsonObject account) {
        JsonObject profile = pick(account, "user_id", "username", "real_name");
        JsonObject joined = account.has("class_id")
                ? SchoolServer.find(data.getAsJsonArray("classes"), "id", account.get("class_id").getAsString()) : null;
        JsonObject school = joined == null ? null
                : SchoolServer.find(data.getAsJsonArray("schools"), "id", joined.get("school").getAsString());
        profile.addProperty("class_name", joined == null ? "" : joined.get("name").getAsString());
        profile.addProperty("school_name", school == null ? "" : school.get("name").getAsString());
        return profile;
    }

    private static JsonObject session(State s, int userId) {
        return session(s, userId, s.openSession(userId));
    }

    private static JsonObject session(State s, int userId, String session) {
        JsonObject answer = pick(s.account(userId), "user_id", "username");
        answer.addProperty("tbkt_token", session);
        return SchoolServer.ok(answer);
    }

    /** The objects of data[name] whose field equals value, each as {id, name}. */
    private static JsonArray list(JsonObject data, String name, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(name)) {
            JsonObject object = element.getAsJsonObject();
            if (object.get(field).getAsString().equals(value)) {
                list.add(pick(object, "id", "name"));
            }
        }
        return list;
    }

    private static JsonObject pick(JsonObject object, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, object.get(field));
        }
        return picked;
    }

    /** The JSON body the app posts (RequestServer, setCalssActivity), with the query's fields. */
    private static JsonObject body(HttpExchange exchange, Map<String, String> query) throws IOException {
        String text = new String(SchoolServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject form = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, String> field : query.entrySet()) {
            form.addProperty(field.getKey(), field.getValue());
        }
        return form;
    }

    private static String text(JsonObject form, String field) {
        return form.has(field) && !form.get(field).isJsonNull() ? form.get(field).getAsString().trim() : "";
    }

    private static JsonObject ok(JsonArray list) {
        JsonObject answer = SchoolServer.ok(new JsonObject());
        answer.add("data", list);
        return answer;
    }

    private static JsonObject noUser() {
        return SchoolServer.fail("no_user", "请先登录");
    }

    /** The third-party platforms' refusal: the app shows their error field. */
    private static JsonObject refuse(String reason) {
        return SchoolServer.fail(reason, reason);
    }
}
