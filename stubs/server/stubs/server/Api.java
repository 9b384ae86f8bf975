// Stand-in for the app's REST back end (the real one can't be had): one handler per POST path of
// the app's PatientApi. Lists come from the Store, saves go into it; config calls return the
// Base64 appData block pointing every address at this stub.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches each request by its endpoint name to a handler that the constructor's section methods
 * register through on(), and aliases give names not yet in the table to handlers already
 * registered. handle() first logs the request into the Store's requests collection, answers 401
 * when a non-empty session_id on a path outside OPEN matches no user, and 404 for a name with no
 * handler. Handlers reply with env() envelopes of code, status and optional data. Many find the
 * caller with user() and the patient with pidOf(), which can fall back to the current_user id kept
 * in the Store's config, and change stored JSONObjects in place.
 */
final class Api {
    interface H {
        JSONObject run(StubServer.Req r) throws Exception;
    }

    private final Store s;
    private final StubServer server;
    private final Sockets sockets;
    private final Map<String, H> table = new HashMap<>();
    /** Paths that need no session (config, sign-in, public look-ups). */
    private static final String OPEN = " fetchUserCountryList getAppDetailsByLocation appCheck fetchcaptchaQuestions otpGenerate verifyOtpCode login forgotPassword ";

    Api(Store store, StubServer server, Sockets sockets) throws Exception {
        this.s = store;
        this.server = server;
        this.sockets = sockets;
        config();
        account();
        lookups();
        booking();
        forms();
        records();
        messages();
        tasksAndBilling();
        intake();
        // repository methods whose interface method the app lacks, routed to the path they stand for
        String[][] alias = {{"fetchUserDetails", "otpGenerate"}, {"fetchOrganizations", "fetchOrganizationList"}, {"fetchDocuments", "fetchdocumentTypes"},
                {"fetchInboxDetails", "fetchInboxMessagesDetails"}, {"fetchBmi", "fetchVitalsBMI"}, {"fetchInvoice", "getPatientCopayTransactions"},
                {"fetchFamilyMembers", "checkPatientFeeStatus"}, {"fetchConsentForm", "saveDoctorOrganization"}};
        for (String[] x : alias) if (!table.containsKey(x[0])) table.put(x[0], table.get(x[1]));
    }

    JSONObject handle(StubServer.Req r) throws Exception {
        s.add("requests", o("endpoint", r.endpoint, "params", new JSONObject(r.p), "files", new JSONArray(r.files)));
        String sid = r.get("session_id");
        if (!sid.isEmpty() && !OPEN.contains(" " + r.endpoint + " ") && s.find("users", "session_token", sid) == null)
            return env("401", "Session expired", null);
        H h = table.get(r.endpoint);
        if (h == null) return env("404", "Unknown endpoint " + r.endpoint, null);
        return h.run(r);
    }

    // ---- helpers ----

    static JSONObject env(String code, String status, Object data) throws Exception {
        JSONObject o = o("code", code, "status", status);
        if (data != null) o.put("data", data);
        return o;
    }

    /** A JSON object from key, value pairs. */
    static JSONObject o(Object... kv) throws Exception {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    static JSONObject ok(Object data) throws Exception {
        return env("200", "Success", data);
    }

    static JSONObject done(String status) throws Exception {
        return env("200", status, null);
    }

    static JSONObject fail(String status) throws Exception {
        return env("201", status, null);
    }

    private void on(String names, H h) throws Exception {
        for (String n : names.trim().split("\\s+")) table.put(n, h);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    static JSONArray arr(List<JSONObject> l) throws Exception {
        return new JSONArray(l);
    }

    /** Copies every request field into a record. */
    static JSONObject fields(StubServer.Req r) throws Exception {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) if (!e.getKey().startsWith("_")) o.put(e.getKey(), e.getValue());
        return o;
    }

    /** The user a request is from: user_id / session_id, else (calls that send neither, e.g. the
     *  inbox list) the user who last signed in or sent an identified request on this stub. */
    JSONObject user(StubServer.Req r) throws Exception {
        JSONObject u = null;
        for (String k : new String[]{"user_id", "login_user_id"}) if (u == null && !r.get(k).isEmpty()) u = s.find("users", "user_id", r.get(k));
        if (u == null && !r.get("session_id").isEmpty()) u = s.find("users", "session_token", r.get("session_id"));
        if (u == null && !r.get("user_id").isEmpty()) {
            JSONObject p = s.find("patients", "user_id", r.get("user_id"));
            if (p != null) u = s.find("users", "user_id", p.optString("parent_user_id"));
        }
        if (u != null) s.config.put("current_user", u.optString("user_id"));
        else if (r.get("user_id").isEmpty() && r.get("session_id").isEmpty()) u = s.find("users", "user_id", s.config.optString("current_user"));
        return u;
    }

    /** The patient a request is about: patient_id, else the user's own patient. */
    String pid(StubServer.Req r) {
        try {
            return pidOf(r);
        } catch (Exception e) {
            return "";
        }
    }

    String pidOf(StubServer.Req r) throws Exception {
        String given = r.get("patient_id");
        if (!given.isEmpty() && patient(given) != null) return given;
        // some screens send the user id as patient_id
        JSONObject p = s.find("patients", "user_id", given.isEmpty() ? r.get("user_id") : given);
        if (!given.isEmpty()) return p == null ? given : p.optString("patient_id");
        p = s.find("patients", "user_id", r.get("user_id"));
        if (p != null) return p.optString("patient_id");
        JSONObject u = user(r);
        return u == null ? "" : u.optString("patient_id");
    }

    JSONObject patient(String pid) throws Exception {
        return s.find("patients", "patient_id", pid);
    }

    List<JSONObject> mine(String coll, StubServer.Req r) {
        String pid = pid(r);
        return s.where(coll, "patient_id", pid);
    }

    /** Paging over a list with start/limit (or offset). */
    static List<JSONObject> page(List<JSONObject> l, StubServer.Req r) {
        int start = num(r.get("start"), num(r.get("offset"), 0)), limit = num(r.get("limit"), l.size());
        if (start >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(start, Math.min(l.size(), start + Math.max(limit, 0))));
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    JSONObject org(String id) throws Exception {
        return s.find("organizations", "organization_id", id);
    }

    static JSONObject orgItem(JSONObject o) throws Exception {
        return o("organization_id", o.optString("organization_id"), "organization_name", o.optString("organization_name"),
                "is_active", "0".equals(o.optString("is_active")) ? "false" : "true");
    }

    JSONArray orgs() throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : s.list("organizations")) if (!"0".equals(o.optString("is_active"))) a.put(orgItem(o));
        return a;
    }

    String doc(String name) throws Exception {
        return server.baseUrl() + "docs/" + name;
    }

    /** A User as the app reads it. */
    JSONObject userJson(JSONObject u, String message) throws Exception {
        JSONObject p = patient(u.optString("patient_id"));
        JSONObject o = o("id", u.optString("user_id"), "user_id", u.optString("user_id"), "session_token", u.optString("session_token"),
                "name", p == null ? "" : (p.optString("first_name") + " " + p.optString("last_name")).trim(), "patient_id", u.optString("patient_id"),
                "user_email", u.optString("email"), "new_user", p == null ? "true" : "false", "pin_enabled", u.optString("pin_enabled",
                "0"), "user_subscription", u.optString("user_subscription", "1"), "time_zone", u.optString("time_zone", "UTC"),
                "time_out", "30", "location_name", "", "physician_directory", "1", "profile_img", p == null ? "" : p.optString("profile_img"),
                "organizations", orgs(), "terms_n_condition_read_status", u.optString("terms_read", "false"), "message", message,
                "org_message", "No organisation is linked to this number");
        String org = u.optString("organization_id");
        if (!org.isEmpty() && org(org) != null) o.put("organization_id", org).put("organization_name", org(org).optString("organization_name"));
        return o;
    }

    // ---- config ----

    private String appDataBlock() throws Exception {
        String base = server.baseUrl();
        JSONObject in = o("server_url", base, "api", base, "base", server.socketUrl(), "apiGroupCallURL", base + "call", "turn",
                "turn:127.0.0.1:3478", "turnU", "stub", "turnP", "stub", "cert_file_path", s.config.optString("cert_file_path"),
                "project_type", "patient", "group_call_status", "1");
        return Base64.getEncoder().encodeToString(in.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject appData(JSONObject country, String version) throws Exception {
        String latest = s.config.optJSONObject("app") == null ? "" : s.config.getJSONObject("app").optString("latest_version");
        boolean updated = !latest.isEmpty() && !version.isEmpty() && latest.compareTo(version) > 0;
        JSONArray names = new JSONArray();
        for (JSONObject c : s.list("countries")) names.put(c.optString("name"));
        JSONObject d = o("appData", appDataBlock(), "isUpdated", updated, "updatedVersion", latest, "newFeatures", s.config.optJSONObject("app") == null ? "" : s.config.getJSONObject("app").optString("new_features"),
                "country_list", names);
        if (country != null) d.put("appCode", country.optString("app_code")).put("countryCode", country.optString("code"));
        return d;
    }

    private void config() throws Exception {
        on("fetchUserCountryList", r -> env("100", "Success", appData(null, "")));
        on("getAppDetailsByLocation", r -> {
            JSONObject c = s.find("countries", "name", r.get("country"));
            return c == null ? fail("The app is not available in this country") : env("100", "Success", appData(c, r.get("version")));
        });
        on("appCheck", r -> {
            JSONObject c = s.find("countries", "app_code", r.get("appCode").trim());
            return c == null ? fail("Please enter correct App code") : env("100", "Success", appData(c, r.get("version")));
        });
    }

    // ---- sign-in and account ----

    private void account() throws Exception {
        on("fetchcaptchaQuestions", r -> {
            List<JSONObject> q = s.list("captcha");
            JSONObject c = q.get((int) (Math.random() * q.size()));
            return ok(o("question", c.optString("question"), "question_id", c.optString("question_id")));
        });
        on("otpGenerate", r -> {
            JSONObject c = s.find("captcha", "question_id", r.get("question_id"));
            JSONObject u = s.find("users", "mobile_number", r.get("mobile_number"));
            // a resend (no captcha question) is for a number that has a code outstanding
            boolean resend = r.get("question_id").isEmpty() && u != null && !u.optString("otp").isEmpty();
            if (!resend && (c == null || !c.optString("answer").equalsIgnoreCase(r.get("answer").trim()))) return fail("Incorrect answer to the security question");
            if (!r.get("mobile_number").matches("\\d{6,15}")) return fail("Please enter a valid mobile number");
            if (u == null) u = s.add("users", o("user_id", s.newId(), "mobile_number", r.get("mobile_number"), "c_code", r.get("c_code"),
                    "email", "", "created_at", now()));
            String otp = s.newOtp();
            u.put("otp", otp);
            s.add("sms", o("to", r.get("c_code") + r.get("mobile_number"), "otp", otp, "sent_at", now()));
            return ok(userJson(u, "A one-time passcode was sent to " + r.get("c_code") + " " + r.get("mobile_number")));
        });
        on("verifyOtpCode", r -> {
            JSONObject u = s.find("users", "mobile_number", r.get("mobile_number"));
            if (u == null || u.optString("otp").isEmpty() || !u.optString("otp").equals(r.get("otp_number").trim())) return fail("Invalid passcode");
            u.put("otp", "").put("session_token", s.newToken()).put("device_token", r.get("device_token"));
            s.config.put("current_user", u.optString("user_id"));
            if (!r.get("new_user_sub").isEmpty()) u.put("user_subscription", r.get("new_user_sub"));
            boolean registered = patient(u.optString("patient_id")) != null;
            return env(registered ? "301" : "200", "Success", userJson(u, "Passcode verified"));
        });
        on("login", r -> {
            JSONObject u = s.find("users", "email", r.get("email"));
            if (u == null || !u.optString("password").equals(r.get("password")) || u.optString("password").isEmpty()) return fail("Invalid email or password");
            u.put("session_token", s.newToken());
            s.config.put("current_user", u.optString("user_id"));
            // as verifyOtpCode: "301" = a registered user (LoginActivity opens the dashboard only then)
            return env(patient(u.optString("patient_id")) != null ? "301" : "200", "Success", userJson(u, "Welcome"));
        });
        on("logout", r -> {
            JSONObject u = user(r);
            if (u != null) u.put("session_token", "");
            return done("Logged out");
        });
        on("forgotPassword", r -> {
            JSONObject u = s.find("users", "email", r.get("email_id"));
            if (u == null) return fail("No account with this email");
            s.add("mails", o("to", r.get("email_id"), "subject", "Password reset", "sent_at", now()));
            return done("A reset link was sent to " + r.get("email_id"));
        });
        on("changePassword", r -> {
            JSONObject u = user(r);
            if (u == null || !u.optString("password").equals(r.get("old_password"))) return fail("Old password is wrong");
            u.put("password", r.get("new_password"));
            return done("Password changed");
        });
        on("updateUserEmail", r -> {
            JSONObject u = user(r);
            if (u == null) return fail("Unknown user");
            u.put("email", r.get("email"));
            JSONObject p = patient(u.optString("patient_id"));
            if (p != null) p.put("email", r.get("email"));
            return done("Email updated");
        });
        on("changePatientMobileNumber", r -> {
            JSONObject u = user(r);
            if (u == null) return fail("Unknown user");
            if (s.find("users", "mobile_number", r.get("mobile_number")) != null) return fail("This number is already registered");
            String otp = s.newOtp();
            u.put("pending_mobile", r.get("mobile_number")).put("pending_code", r.get("country_code")).put("otp", otp);
            s.add("sms", o("to", r.get("country_code") + r.get("mobile_number"), "otp", otp, "sent_at", now()));
            return ok(userJson(u, "A passcode was sent to the new number"));
        });
        on("verifyPatientMobileNumber", r -> {
            JSONObject u = s.find("users", "pending_mobile", r.get("mobile_number"));
            if (u == null || !u.optString("otp").equals(r.get("otp_number").trim())) return fail("Invalid passcode");
            u.put("mobile_number", r.get("mobile_number")).put("c_code", r.get("country_code")).put("pending_mobile", "").put("otp", "");
            JSONObject p = patient(u.optString("patient_id"));
            if (p != null) p.put("mobile_no", r.get("mobile_number"));
            return done("Mobile number changed");
        });
        on("registerPatient", r -> {
            JSONObject u = user(r);
            if (u == null) return fail("Unknown user");
            JSONObject det = r.get("patient_details").trim().startsWith("{") ? new JSONObject(r.get("patient_details")) : fields(r);
            JSONObject p = patient(u.optString("patient_id"));
            if (p == null) {
                p = s.add("patients", o("patient_id", s.newId(), "user_id", u.optString("user_id"), "mrn", "MRN" + s.newId(),
                        "relation_name", "Self", "created_at", now()));
                u.put("patient_id", p.optString("patient_id"));
                seedPatient(p);
            }
            patientFields(p, det);
            p.put("mobile_no", u.optString("mobile_number"));
            if (!p.optString("email").isEmpty()) u.put("email", p.optString("email"));
            for (JSONObject f : r.files) s.add("uploads", copy(f).put("patient_id", p.optString("patient_id")).put("title", f.optString("field")).put("upload_date", today()));
            if (u.optString("session_token").isEmpty()) u.put("session_token", s.newToken());
            return ok(userJson(u, "Registered"));
        });
        on("saveProfileImage", r -> {
            JSONObject u = user(r);
            if (u == null) return fail("Unknown user");
            JSONObject p = s.find("patients", "user_id", r.get("user_id"));
            if (p == null) p = patient(u.optString("patient_id"));
            if (p != null && !r.files.isEmpty()) p.put("profile_img", r.files.get(0).optString("url"));
            return ok(userJson(u, "Profile image saved"));
        });
        on("editProfile", r -> {
            JSONObject p = patient(pid(r));
            if (p == null) return fail("Unknown patient");
            patientFields(p, r.get("patient_details").trim().startsWith("{") ? new JSONObject(r.get("patient_details")) : fields(r));
            if (!r.files.isEmpty()) p.put("profile_img", r.files.get(0).optString("url"));
            return done("Profile updated");
        });
        on("addDependentDetails", r -> {
            JSONObject u = user(r);
            if (u == null) return fail("Unknown user");
            JSONObject det = r.get("patient_details").trim().startsWith("{") ? new JSONObject(r.get("patient_details")) : fields(r);
            JSONObject rel = s.find("relationships", "id", det.optString("relationship_id", r.get("relationship_id")));
            String uid = s.newId();
            JSONObject p = s.add("patients", o("patient_id", s.newId(), "user_id", uid, "parent_user_id", u.optString("user_id"),
                    "mrn", "MRN" + s.newId(), "created_at", now()));
            patientFields(p, det);
            if (rel != null) p.put("relation_name", rel.optString("name")).put("relationship_id", rel.optString("id"));
            if (!r.files.isEmpty()) p.put("profile_img", r.files.get(0).optString("url"));
            return done("Family member added");
        });
        on("savepatientDetails", r -> {
            JSONObject p = patient(pid(r));
            if (p == null) return fail("Unknown patient");
            JSONObject det = fields(r);
            if (r.get("patient_details").trim().startsWith("{")) merge(det, new JSONObject(r.get("patient_details")));
            // "My information" sends [{patient_info, referal_source, pharmacy_details, primary/secondary_insurance, *_claim_informations}]
            JSONObject w = r.get("patient_details").trim().startsWith("[") ? new JSONArray(r.get("patient_details")).optJSONObject(0) : null;
            if (w != null) {
                det = w.optJSONObject("patient_info") == null ? new JSONObject() : w.getJSONObject("patient_info");
                for (String[] k : new String[][]{{"referal_source", "referal_source_info"}, {"pharmacy_details", "pharmacy_details"},
                        {"compensation_claim_informations", "compensation_claim_informations"}, {"accident_claim_informations", "accident_claim_informations"}})
                    if (w.optJSONObject(k[0]) != null) {
                        JSONArray before = p.optJSONArray(k[1]); // files saved earlier stay with their section
                        if (before != null && before.length() > 0 && before.getJSONObject(0).has("referral_data"))
                            w.getJSONObject(k[0]).put("referral_data", before.getJSONObject(0).get("referral_data"));
                        p.put(k[1], new JSONArray().put(w.getJSONObject(k[0])));
                    }
                for (String[] k : new String[][]{{"primary_insurance", "1"}, {"secondary_insurance", "2"}}) {
                    JSONObject i = w.optJSONObject(k[0]);
                    if (i == null || i.optString("plan").isEmpty()) continue;
                    for (JSONObject old : s.where("insurances", x -> x.optString("patient_id").equals(p.optString("patient_id")) && k[1].equals(x.optString("priority_id"))))
                        if (old.has("insurance_data")) i.put("insurance_data", old.get("insurance_data"));
                    s.remove("insurances", x -> x.optString("patient_id").equals(p.optString("patient_id")) && k[1].equals(x.optString("priority_id")));
                    s.add("insurances", copy(i).put("patient_id", p.optString("patient_id")).put("priority_id", k[1]).put("id", s.newId()));
                }
            }
            patientFields(p, det);
            // deleteFilesList "[12, 15]": saved files the user removed
            List<String> gone = java.util.Arrays.asList(r.get("deleteFilesList").replaceAll("[\\[\\]\\s\"]", "").split(","));
            List<JSONArray> held = new ArrayList<>();
            held.add(p.optJSONArray("proof_files"));
            if (p.optJSONArray("referal_source_info") != null && p.getJSONArray("referal_source_info").length() > 0)
                held.add(p.getJSONArray("referal_source_info").getJSONObject(0).optJSONArray("referral_data"));
            for (JSONObject i : mine("insurances", r)) held.add(i.optJSONArray("insurance_data"));
            for (JSONArray a : held)
                for (int k = a == null ? -1 : a.length() - 1; k >= 0; k--) if (gone.contains(a.getJSONObject(k).optString("id"))) a.remove(k);
            for (JSONObject f : r.files) {
                s.add("uploads", copy(f).put("patient_id", p.optString("patient_id")).put("title", f.optString("field")).put("upload_date", today()));
                // the form names each part by its section: referral.*, insurance.*, secondary_insurance.*, proof.*, profile.*
                String n = f.optString("name");
                JSONObject file = o("id", s.newId(), "file_path", f.optString("url"), "image_size", f.optString("size"));
                if (n.startsWith("referral")) {
                    if (p.optJSONArray("referal_source_info") == null || p.getJSONArray("referal_source_info").length() == 0)
                        p.put("referal_source_info", new JSONArray().put(new JSONObject()));
                    JSONObject ref = p.getJSONArray("referal_source_info").getJSONObject(0);
                    ref.put("referral_data", (ref.optJSONArray("referral_data") == null ? new JSONArray() : ref.getJSONArray("referral_data")).put(file));
                } else if (n.startsWith("proof")) p.put("proof_files", (p.optJSONArray("proof_files") == null ? new JSONArray() : p.getJSONArray("proof_files")).put(file));
                else if (n.startsWith("profile")) p.put("profile_img", f.optString("url"));
                else for (JSONObject i : mine("insurances", r))
                    if (i.optString("priority_id").equals(n.startsWith("secondary") ? "2" : "1"))
                        i.put("insurance_data", (i.optJSONArray("insurance_data") == null ? new JSONArray() : i.getJSONArray("insurance_data")).put(file));
            }
            return done("Details saved");
        });
        on("patientRegistration", r -> {
            JSONObject card = r.get("identification_number").isEmpty() ? null : s.find("patients", "mrn", r.get("identification_number"));
            if (card != null) { // a verified ID card updates the patient it belongs to
                for (String k : new String[]{"salutation", "first_name", "last_name", "dob", "issue_date", "expiry_date"}) card.put(k, r.get(k).trim());
                return ok(o("patient_id", card.optString("patient_id"), "emergency_id", "", "already_registered", "1"));
            }
            JSONObject p = s.add("patients", fields(r).put("patient_id", s.newId()).put("mrn", "MRN" + s.newId()).put("created_at", now()));
            return ok(o("patient_id", p.optString("patient_id"), "emergency_id", "", "already_registered", "0"));
        });
        on("createPatientDetails", r -> {
            JSONObject p = s.add("patients", o("patient_id", s.newId(), "first_name", r.get("patient_firstname"), "last_name", r.get("patient_lastname"),
                    "dob", r.get("dob"), "age", r.get("age"), "mobile_no", r.get("phone_number"), "nationality", r.get("nationality"),
                    "reason_visit", r.get("reason_visit"), "created_by", r.get("user_id")));
            return ok(o("patient_id", p.optString("patient_id")));
        });
        on("fetchPatientDetails", r -> {
            JSONObject u = user(r);
            if (u == null) return fail("Unknown user");
            JSONObject self = patient(u.optString("patient_id"));
            JSONArray deps = new JSONArray();
            for (JSONObject p : s.where("patients", "parent_user_id", u.optString("user_id"))) deps.put(family(p));
            int inbox = 0, alerts = 0;
            for (JSONObject m : s.where("inbox", "to_user_id", u.optString("user_id"))) if (!"1".equals(m.optString("seen_status")) && !"1".equals(m.optString("deleted"))) inbox++;
            for (JSONObject a : s.where("alerts", "patient_id", u.optString("patient_id"))) if (!"1".equals(a.optString("seen_status"))) alerts++;
            return ok(o("provider_details", self == null ? new JSONObject() : family(self), "dependent_details", deps, "logged_user_name", self == null ? "" : self.optString("first_name"),
                    "is_limit_exceed", deps.length() >= 5 ? "1" : "0", "display_message", deps.length() >= 5 ? "You can add up to 5 family members" : "", "inbox_unread_count", String.valueOf(inbox),
                    "alert_unread_count", String.valueOf(alerts), "preset_data", arr(s.list("relationships"))));
        });
        on("fetchRelationship", r -> ok(o("preset_data", arr(s.list("relationships")))));
        on("checkPatientFeeStatus", r -> {
            JSONObject p = patient(pid(r));
            if (p == null) return fail("Unknown patient");
            double due = 0;
            for (JSONObject i : mine("invoices", r)) due += Double.parseDouble(i.optString("balance_amount", "0"));
            JSONObject f = family(p).put("need_payment", due > 0 ? "true" : "false").put("payment_fee", String.format("%.2f", due))
                    .put("payment_link", due > 0 ? server.baseUrl() + "pay/fee/" + p.optString("patient_id") : "").put("block_appointment", "false");
            return ok(f);
        });
        on("saveDoctorOrganization", r -> {
            JSONObject u = user(r);
            // "My information" asks with the deep-link org id, mostly empty: the user's organisation then
            JSONObject o = org(r.get("organization_id").isEmpty() && u != null ? u.optString("organization_id") : r.get("organization_id"));
            if (o == null) return fail("Unknown organisation");
            if (u != null) u.put("organization_id", o.optString("organization_id"));
            JSONObject cf = o.optJSONObject("settings") == null ? new JSONObject() : copy(o.getJSONObject("settings"));
            JSONObject pat = patient(pid(r)), type = pat == null ? null : s.find("id_types", "id", pat.optString("pin_type"));
            if (type != null && !pat.optString("pin_data").isEmpty()) // the patient's personal ID, as "My information" saved it
                cf.put("pin_data", pat.optString("pin_data")).put("pin_type", type.optString("id")).put("pin_name", type.optString("name"));
            return ok(cf);
        });
        on("fetchOrganizationList", r -> ok(o("organization_list", orgs())));
        on("fetchMembershipPlans", r -> {
            JSONArray active = new JSONArray(), other = new JSONArray();
            for (JSONObject pl : s.list("plans")) {
                boolean has = !s.where("subscriptions", x -> x.optString("plan_id").equals(pl.optString("id")) && x.optString("patient_id").equals(pid(r))).isEmpty();
                (has ? active : other).put(copy(pl).put("payment_link", server.baseUrl() + "pay/plan/" + pl.optString("id") + "/" + pid(r)));
            }
            return ok(o("active_plans", active, "other_plan", other));
        });
        on("saveConsentDateandTime saveConsentForms", r -> {
            s.add("consents", fields(r).put("patient_id", pid(r)).put("consent_date_time", r.get("consent_date_time").isEmpty() ? now() : r.get("consent_date_time")));
            return done("Consent saved");
        });
    }

    JSONObject family(JSONObject p) throws Exception {
        JSONObject f = new JSONObject();
        for (String k : new String[]{"patient_id", "user_id", "first_name", "last_name", "mobile_no", "gender", "dob", "mrn",
                "relation_name", "profile_img", "relationship_id", "email", "pincode", "address"})
            f.put(k, p.optString(k));
        JSONObject rel = s.find("relationships", "name", p.optString("relation_name"));
        if (p.optString("relationship_id").isEmpty() && rel != null) f.put("relationship_id", rel.optString("id"));
        JSONObject g = s.find("genders", "name", p.optString("gender"));
        f.put("gender", p.optString("gender_id", g == null ? p.optString("gender") : g.optString("id"))); // the app reads the gender's id here
        List<JSONObject> visits = s.where("bookings", b -> b.optString("patient_id").equals(p.optString("patient_id")) && "completed".equals(b.optString("visit_status")));
        JSONObject last = visits.isEmpty() ? null : visits.get(visits.size() - 1);
        f.put("last_visit_id", last == null ? "" : last.optString("booking_id")).put("last_visit_date", last == null ? "" : last.optString("booking_date"))
                .put("visit_date_time", last == null ? "" : last.optString("booking_date_time")).put("need_payment", "0").put("block_appointment",
                        "0")
                .put("policy_no", p.optString("policy_no")).put("age", p.optString("age"));
        return f;
    }

    static void merge(JSONObject into, JSONObject from) throws Exception {
        for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            into.put(k, from.get(k));
        }
    }

    /** Patient details arrive with one "name" and a gender id: keep first/last names and the gender's name too. */
    JSONObject patientFields(JSONObject p, JSONObject det) throws Exception {
        merge(p, det);
        String n = det.optString("name").trim();
        if (!n.isEmpty()) {
            int sp = n.indexOf(' ');
            p.put("first_name", sp < 0 ? n : n.substring(0, sp)).put("last_name", sp < 0 ? "" : n.substring(sp + 1).trim());
        }
        JSONObject g = s.find("genders", "id", det.optString("gender"));
        if (g != null) p.put("gender_id", g.optString("id")).put("gender", g.optString("name"));
        if (!p.optString("dob").isEmpty() && p.optString("dob").length() >= 4)
            try {
                p.put("age", String.valueOf(java.time.Period.between(java.time.LocalDate.parse(p.optString("dob").substring(0, 10)), java.time.LocalDate.now()).getYears()));
            } catch (Exception ignored) {
            }
        return p;
    }

    /** A new patient gets the organisation's standing care plan, alerts and welcome message from the seed. */
    void seedPatient(JSONObject p) throws Exception {
        JSONObject d = s.config.optJSONObject("patient_defaults");
        if (d == null) return;
        for (java.util.Iterator<String> it = d.keys(); it.hasNext(); ) {
            String coll = it.next();
            JSONArray a = d.getJSONArray(coll);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = copy(a.getJSONObject(i)).put("patient_id", p.optString("patient_id")).put("user_id", p.optString("user_id"))
                        .put("to_user_id", p.optString("user_id")).put("created_at", now());
                o.put("id", s.newId());
                if (coll.equals("inbox")) o.put("message_id", o.optString("id"));
                if (coll.equals("tasks")) o.put("event_id", o.optString("id")).put("event_datetime", today() + " " + o.optString("time", "09:00"));
                s.add(coll, o);
            }
        }
    }

    // ---- look-ups ----

    private void lookups() throws Exception {
        on("fetchCountryList", r -> ok(o("country_list", arr(s.list("country_presets")))));
        on("fetchStateList", r -> ok(o("state_list", arr(s.where("states", "country_id", r.get("country_id"))))));
        on("fetchCityList", r -> ok(o("city_list", arr(s.where("cities", "state_id", r.get("state_id"))))));
        on("getCountryStateCityUsingZip", r -> {
            JSONObject z = s.find("zips", "zip", r.get("zip").trim());
            if (z == null) return fail("Unknown zip code");
            return ok(o("country_list", arr(s.where("country_presets", "id", z.optString("country_id"))), "state_list", arr(s.where("states",
                    "id", z.optString("state_id"))), "city_list", arr(s.where("cities", "id", z.optString("city_id")))));
        });
        on("fetchGenderList", r -> ok(o("gender_list", arr(s.list("genders")))));
        on("fetchIdTypes", r -> ok(arr(s.list("id_types"))));
        on("fetchraceFields", r -> ok(arr(s.list("races"))));
        on("fetchPIdetails", r -> ok(o("preset_data", arr(s.list("id_types")))));
        on("fetchdocumentTypes", r -> ok(o("document_types", arr(s.list("document_types")))));
        on("fetchInsurancePayers", r -> ok(o("preset_data", arr(s.list("insurance_payers")))));
        on("fetchAppointmentReasons", r -> ok(o("preset_data", arr(s.list("appointment_reasons")))));
        on("fetchConcernTypes", r -> ok(arr(s.list("concern_types"))));
        on("saveConcernTypes", r -> {
            s.add("concerns", fields(r).put("created_at", now()));
            return done("Your concern was submitted");
        });
        on("searchPlanName", r -> {
            JSONArray plans = new JSONArray();
            for (JSONObject p : s.list("insurance_plans"))
                if (p.optString("plan_name").toLowerCase().contains(r.get("plan_name").toLowerCase())) plans.put(p.optString("plan_name"));
            return ok(o("plans", plans));
        });
        on("getMedicineList", r -> {
            String q = r.get("medication").toLowerCase();
            List<JSONObject> l = s.where("medicines", m -> (m.optString("BrandName") + " " + m.optString("GenericName")).toLowerCase().contains(q));
            return ok(o("medicine_list", arr(page(l, r))));
        });
        on("fetchViralMaster", r -> ok(o("viral_data", arr(s.list("viral_master")))));
        on("savePatientViralDetails", r -> {
            String batch = s.newId();
            JSONObject v = s.add("viral_screenings", fields(r).put("patient_id", pid(r)).put("batch_no", batch).put("created_at", now()));
            return ok(o("id", v.optString("id"), "batch_no", batch, "status", "1")); // the app passes id on as the call's viral_id
        });
        on("fetchPatientViralStatus", r -> {
            List<JSONObject> l = mine("viral_screenings", r);
            JSONObject last = l.isEmpty() ? null : l.get(l.size() - 1);
            return ok(o("status", last == null ? "0" : "1", "batch_no", last == null ? "" : last.optString("batch_no")));
        });
        on("fetchQuestions", r -> ok(o("form_items", arr(s.where("rating_questions", q -> r.get("type").isEmpty() || q.optString("type").equals(r.get("type")))))));
        on("saveCallFeedback", r -> {
            s.add("feedback", fields(r).put("created_at", now()));
            return done("Thank you for your feedback");
        });
        on("searchpatientlist", r -> {
            String q = r.get("patient_name").toLowerCase(), m = r.get("mrn").toLowerCase(); // the app sends the text, spaces removed, as both
            List<JSONObject> l = s.where("patients", p -> (p.optString("first_name") + p.optString("last_name")).toLowerCase().contains(q)
                    || (!m.isEmpty() && p.optString("mrn").toLowerCase().contains(m)));
            return ok(o("patient_data", arr(page(l, r)), "total_count", String.valueOf(l.size())));
        });
    }

    // ---- doctors, slots, bookings ----

    /** A kiosk's ID card / QR registration (type "card"): the card's details become a patient of the chosen doctor. */
    JSONObject cardPatient(StubServer.Req r) throws Exception {
        JSONObject d = new JSONObject(r.get("patient_details")), p = s.find("patients", "mrn", d.optString("identification_number"));
        if (p == null) p = s.add("patients", o("patient_id", s.newId(), "mrn", d.optString("identification_number"), "created_by", r.get("user_id"), "created_at", now()));
        for (String k : new String[]{"salutation", "first_name", "last_name", "dob", "gender", "address", "doctor_id", "issue_date", "expiry_date"})
            if (d.has(k)) p.put(k, d.optString(k).trim());
        return ok(o("patient_id", p.optString("patient_id"), "patient_name", (p.optString("first_name") + " " + p.optString("last_name")).trim(), "mrn", p.optString("mrn"),
                "gender", p.optString("gender"), "dob", p.optString("dob"), "address", p.optString("address")));
    }

    List<JSONObject> doctors(StubServer.Req r) throws Exception {
        String sp = r.get("speciality_id"), org = r.get("organization_id"), q = r.get("search_string").toLowerCase();
        return s.where("doctors", d -> (sp.isEmpty() || d.optString("speciality_id").equals(sp)) && (org.isEmpty() || d.optString("organization_id").equals(org))
                && (q.isEmpty() || d.optString("name").toLowerCase().contains(q)));
    }

    JSONObject doctor(String id) throws Exception {
        JSONObject d = s.find("doctors", "doctor_id", id);
        return d != null ? d : s.find("doctors", "doctor_user_id", id);
    }

    /** Free slots of a doctor on a date: the doctor's hours less what is booked. */
    List<String> freeSlots(JSONObject d, String date) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray times = d.optJSONArray("slot_times");
        for (int i = 0; times != null && i < times.length(); i++) {
            String t = times.getString(i);
            if (s.where("bookings", b -> b.optString("doctor_id").equals(d.optString("doctor_id")) && b.optString("booking_date").equals(date)
                    && b.optString("booking_time").equals(t) && !"cancelled".equals(b.optString("visit_status"))).isEmpty()) out.add(t);
        }
        return out;
    }

    JSONObject book(StubServer.Req r, String dateTime, boolean request) throws Exception {
        JSONObject d = doctor(r.get("doctor_id"));
        if (d == null) return null;
        String date = normDate(dateTime.length() >= 10 ? dateTime.substring(0, 10) : r.get("booking_date"));
        String time = normTime(dateTime.length() > 11 ? dateTime.substring(11).trim() : r.get("booking_time"));
        if (!request && !time.isEmpty() && !freeSlots(d, date).contains(time)) return o("error", "This slot is no longer available");
        JSONObject p = patient(pid(r)), type = s.find("visit_sub_types", "id", r.get("visit_sub_type"));
        String org = r.get("organization_id").isEmpty() ? d.optString("organization_id") : r.get("organization_id");
        JSONArray rooms = settings(org).optJSONArray("waiting_room_order"); // the organisation's waiting-room steps: "1" intake first
        JSONObject b = o("booking_id", s.newId(), "patient_id", pid(r), "user_id", p == null ? r.get("user_id") : p.optString("user_id"),
                "name", p == null ? "" : (p.optString("first_name") + " " + p.optString("last_name")).trim(), "doctor_id", d.optString("doctor_id"),
                "doctor_user_id", d.optString("doctor_user_id"), "doctor_name", d.optString("name"), "speciality", d.optString("speciality"),
                "speciality_id", d.optString("speciality_id"), "booking_date", date, "booking_time", time, "booking_date_time", (date + " " + time).trim(),
                "star_date", (date + " " + (time.isEmpty() ? "00:00" : time) + ":00"), "start_time", (date + " " + (time.isEmpty() ? "00:00" : time) + ":00"),
                "end_time", date + " " + plus30(time.isEmpty() ? "00:00" : time) + ":00", "doc_speciality", d.optString("speciality"), "doc_experience", d.optString("experience") + " yrs", "booking_type", r.get("booking_type").isEmpty() ? "1" : r.get("booking_type"),
                "visit_sub_type", r.get("visit_sub_type"), "case_id", r.get("case_id"), "reason_for_visit", r.get("reasons").isEmpty() ? r.get("reason") : r.get("reasons"), "reasons", list(r.get("reasons")),
                "comments", r.get("other_reasons"), "visit_status", request ? "requested" : "upcoming", "active_status", "1",
                "organization_id", org, "time_zone", r.get("time_zone"), "created_at", now()); // stored once whole, below
        b.put("id", b.optString("booking_id")).put("waiting_room_status", String.valueOf(rooms != null && rooms.length() > 0))
                .put("intake_form_status", String.valueOf(rooms != null && "1".equals(rooms.optString(0))))
                .put("group_call_status", type == null ? "false" : type.optString("group_call_status", "false"));
        String fee = d.optString("fee", "0");
        if (!request && !"1".equals(r.get("insurance_pay")) && Double.parseDouble(fee) > 0) {
            s.add("invoices", o("invoice_no", "INV" + s.newId(), "booking_id", b.optString("booking_id"), "patient_id", pid(r),
                    "patient_name", b.optString("name"), "doctor_name", d.optString("name"), "date_of_invoice", today(), "date_of_service", date,
                    "service_type", "Consultation", "bill_amount", fee, "total_amount", fee, "paid_amount", "0", "balance_amount", fee,
                    "patient_payable_amount", fee, "insurance_payment", "0", "paid_status", "0", "organization", r.get("organization_id")));
            b.put("payment_status", "0").put("payment_expiry_minutes", "30");
        } else b.put("payment_status", "1").put("payment_expiry_minutes", "");
        b.put("payment_link", server.baseUrl() + "pay/booking/" + b.optString("booking_id"));
        return s.add("bookings", b);
    }

    private JSONObject booked(JSONObject b, boolean multiple) throws Exception {
        if (b == null) return fail("Unknown doctor");
        if (b.has("error")) return fail(b.optString("error"));
        JSONObject d = o("booking_details", b, "booking_id", b.optString("booking_id"), "message", "Appointment booked");
        if (multiple) d.put("multiple_booking_details", new JSONArray().put(b)).put("failed_slots", new JSONArray());
        return ok(d);
    }

    private void booking() throws Exception {
        on("fetchdoctorsCaseList", r -> { // a doctor's fee, visit sub-types and the patient's cases
            JSONObject d = doctor(r.get("doctor_id"));
            if (d == null) return fail("Unknown doctor");
            List<JSONObject> cases = s.where("cases", "patient_id", pid(r));
            boolean pay = Double.parseDouble(d.optString("fee", "0")) > 0;
            return ok(o("is_case_exist", cases.isEmpty() ? "0" : "1", "case_list", arr(cases), "need_to_pay", pay ? "true" : "false",
                    "physician_charge", "Consultation fee: " + d.optString("fee", "0"), "is_vist_subtype_exist", s.size("visit_sub_types") > 0 ? "1" : "0",
                    "vist_subtype_list", arr(s.list("visit_sub_types"))));
        });
        on("fetchDoctorDirectory fetchDoctorsList", r -> {
            List<JSONObject> l = doctors(r);
            JSONArray list = new JSONArray();
            for (JSONObject d : page(l, r)) list.put(copy(d).put("id", d.optString("doctor_id")).put("busy", sockets.online(d.optString("doctor_user_id")) ? "0" : "1"));
            JSONObject o = o("doctor_list", list, "total_count", String.valueOf(l.size()));
            if (!r.endpoint.equals("fetchDoctorDirectory")) o.put("preset_data", list).put("booking_data", list).put("case_list", arr(s.where("cases",
                    "patient_id", pid(r))))
                    .put("is_case_exist", s.where("cases", "patient_id", pid(r)).isEmpty() ? "0" : "1");
            return ok(o);
        });
        on("fetchspeciality", r -> "card".equals(r.get("type")) ? cardPatient(r) : ok(o("preset_data", arr(s.list("specialties")), "vist_subtype_list", arr(s.list("visit_sub_types")),
                "is_vist_subtype_exist", s.size("visit_sub_types") > 0 ? "1" : "0")));
        on("fetchAvailableTimeSlots", r -> {
            JSONObject d = doctor(r.get("doctor_id"));
            if (d == null) return fail("Unknown doctor");
            JSONArray slots = new JSONArray(); // the app reads HH:mm:ss; a non-empty doctor_availability would replace the slots by that text
            for (String t : freeSlots(d, normDate(r.get("booking_date")))) slots.put(t + ":00");
            return ok(o("slots", slots, "doctor_availability", "",
                    "physician_charge", d.optString("fee", "0"), "late_consultation", "0"));
        });
        on("fetchMultipleBookingTimeSlots", r -> {
            JSONObject d = doctor(r.get("doctor_id"));
            if (d == null) return fail("Unknown doctor");
            JSONArray a = new JSONArray(), times = d.optJSONArray("slot_times"); // the app reads time/end_time as HH:mm:ss; booked slots come blocked
            List<String> free = freeSlots(d, normDate(r.get("booking_date")));
            for (int i = 0; times != null && i < times.length(); i++)
                a.put(o("time", times.getString(i) + ":00", "end_time", plus30(times.getString(i)) + ":00", "blocked", free.contains(times.getString(i)) ? "0" : "1"));
            return ok(o("slots", a, "doctor_availability", "", "late_consultation", "0"));
        });
        on("makeBooking CreateBooking", r -> booked(book(r, r.get("booking_date") + " " + r.get("booking_time"), false), false));
        on("makeBookingWithoutSlot", r -> booked(book(r, r.get("booking_date"), false), false));
        on("appointmentRequest", r -> {
            JSONObject b = book(r, r.get("preferred_date_and_time1"), true);
            if (b == null) return fail("Unknown doctor");
            b.put("preferred_date_and_time1", r.get("preferred_date_and_time1")).put("preferred_date_and_time2", r.get("preferred_date_and_time2"))
                    .put("preferred_date_and_time3", r.get("preferred_date_and_time3"));
            JSONObject d = doctor(b.optString("doctor_id"));
            return ok(o("message", "Your request was sent to the doctor", "doctor_id", b.optString("doctor_id"), "doctor_details", o("doctor_name",
                    d.optString("name"), "doc_speciality", d.optString("speciality"), "doc_experience", d.optString("experience") + " yrs")));
        });
        on("createMultipleBooking rescheduleMultipleBooking", r -> {
            if (r.endpoint.startsWith("reschedule")) cancel(r.get("booking_id"), "rescheduled");
            JSONArray done = new JSONArray(), failed = new JSONArray();
            String all = r.get("booking_date_time").trim();
            List<String> times = new ArrayList<>();
            if (all.startsWith("[")) {
                JSONArray in = new JSONArray(all);
                for (int i = 0; i < in.length(); i++) times.add(in.optJSONObject(i) == null ? in.optString(i) : in.getJSONObject(i).optString("date_time"));
            } else for (String t : all.split(",")) times.add(t);
            JSONArray sessions = all.startsWith("[") ? new JSONArray(all) : new JSONArray();
            for (int i = 0; i < times.size(); i++) {
                String dt = times.get(i);
                if (dt.trim().isEmpty()) continue;
                JSONObject in = sessions.optJSONObject(i) == null ? new JSONObject() : sessions.getJSONObject(i);
                JSONObject b = book(r, dt.trim(), false);
                if (b == null) return fail("Unknown doctor");
                if (b.has("error")) failed.put(o("start_time", dt.trim(), "end_time", in.optString("end_time"), "session_count", in.optString("session_count")));
                else done.put(b.put("session_count", in.optString("session_count", "1")).put("end_time", in.optString("end_time", b.optString("end_time"))));
            }
            return ok(o("multiple_booking_details", done, "failed_slots", failed, "message", done.length() + " sessions booked", "reminder_msg", "You will get a reminder before each session."));
        });
        on("appointmentReschedule", r -> {
            cancel(r.get("booking_id"), "rescheduled");
            return booked(book(r, r.get("booking_date") + " " + r.get("booking_time"), false), false);
        });
        on("cancelBooking", r -> cancel(r.get("booking_id"), "cancelled") ? done("Appointment cancelled") : fail("Unknown appointment"));
        on("removeBookingRequest", r -> cancel(r.get("request_id"), "withdrawn") ? done("Request withdrawn") : fail("Unknown request"));
        on("getAppointmentHistory", r -> {
            List<JSONObject> all = mine("bookings", r);
            List<JSONObject> up = new ArrayList<>(), past = new ArrayList<>(), req = new ArrayList<>();
            for (JSONObject b : all) {
                String st = b.optString("visit_status");
                if (st.equals("upcoming")) up.add(b);
                else if (st.equals("requested")) req.add(b);
                else if (!st.equals("withdrawn")) past.add(b);
            }
            return ok(o("upcoming_appointment", listed(page(up, r)), "appointment_history", listed(page(past, r)), "appointment_request", listed(req),
                    "new_total_count", String.valueOf(up.size()), "old_total_count", String.valueOf(past.size())));
        });
        on("getPatientAppointments", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : mine("bookings", r)) {
                if (!b.optString("visit_status").equals("upcoming")) continue;
                String t = b.optString("booking_type"); // each row as the dashboard's call adapter reads it: start UTC yyyy-MM-dd HH:mm:ss, type 1 tele / 2 in person
                a.put(o("id", b.optString("booking_id"), "patient_id", b.optString("patient_id"), "patient_user_id", b.optString("user_id"),
                        "patient_name", b.optString("name"), "doctor_user_id", b.optString("doctor_user_id"), "doctor_name", b.optString("doctor_name"),
                        "booking_type", t.equals("f2f") || t.equals("2") ? "2" : "1", "start", b.optString("start_time"), "payment_status", "1".equals(b.optString("payment_status")) ? "true" : "false",
                        "payment_link", b.optString("payment_link"), "group_call_status", b.optString("group_call_status", "false"), "hold_status", b.optString("hold_status", "false"),
                        "remaining_time", b.optString("remaining_time", "0"), "is_insured", String.valueOf(insured(b.optString("patient_id"))),
                        "allow_calls_during_consult_timeslot", allowCalls(b)));
            }
            return ok(o("appointment_list", a));
        });
        on("getDoctorBookingStatus fetchPhysicianDetails", r -> {
            JSONObject d = doctor(r.get("doctor_id"));
            if (d == null) {
                JSONObject b = s.find("bookings", "booking_id", r.get("booking_id"));
                if (b != null) d = doctor(b.optString("doctor_id"));
            }
            if (d == null) return fail("Unknown doctor");
            JSONObject det = copy(d).put("doctor_name", d.optString("name")).put("doc_speciality", d.optString("speciality")).put("doc_experience", d.optString("experience"));
            return ok(copy(det).put("physician_details", det).put("doctor_details", det).put("booking_allowed", d.optString("booking_allowed", "true"))
                    .put("booking_request_format", d.optString("booking_request_format", "type1")).put("allowed_booking_type", d.optString("allowed_booking_type", "3"))
                    .put("show_timeslots_tele", d.optString("show_timeslots_tele", "1")).put("show_timeslots_f2f", d.optString("show_timeslots_f2f", "1")).put("timeslots_msg", d.optString("timeslots_msg")).put("patient_doctor_payer_exist", "0"));
        });
        on("checkAppointmentBlockStatus", r -> ok(o("block_appointment", "0")));
        on("fetchAppointmentTimeStatus", r -> {
            JSONObject b = s.find("bookings", "booking_id", r.get("appointment_id"));
            if (b == null) return fail("Unknown appointment");
            return ok(o("time_status", b.optString("visit_status").equals("upcoming") ? "1" : "0", "type", b.optString("booking_type")));
        });
        on("getAlertPatientInWaitingRoom", r -> {
            JSONObject d = doctor(r.get("doctor_id"));
            if (d != null) sockets.toUser(d.optString("doctor_user_id"), "onMessageFromServer", "Patient " + r.get("patient_id") + " is in the waiting room");
            s.add("waiting_room", fields(r).put("created_at", now()));
            return done("The doctor was told you are waiting");
        });
    }

    /** Bookings as the appointment lists read them: flags "true"/"false", type 1 tele / 2 in person, end_date, request_id. */
    JSONArray listed(List<JSONObject> l) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject b : l) {
            String st = b.optString("visit_status"), t = b.optString("booking_type");
            boolean up = st.equals("upcoming"), paid = "1".equals(b.optString("payment_status")) || "true".equals(b.optString("payment_status")), live = false;
            try { // active: the consultation's time has come (from 15 minutes before its start to its end)
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long n = System.currentTimeMillis();
                live = n >= f.parse(b.optString("start_time")).getTime() - 900000 && n <= f.parse(b.optString("end_time")).getTime();
            } catch (Exception ignored) {
            }
            out.put(copy(b).put("booking_type", t.equals("f2f") || t.equals("2") ? "2" : "1").put("end_date", b.optString("end_time"))
                    .put("payment_status", paid ? "true" : "false").put("patient_payable", b.optString("patient_payable", "true")).put("active_status", String.valueOf(up && live))
                    .put("show_timeslot", b.optString("booking_time").isEmpty() ? "0" : "1").put("reschedule_status", String.valueOf(up))
                    .put("cancel_status", String.valueOf(up)).put("waiting_room_status", b.optString("waiting_room_status", "false"))
                    .put("intake_form_status", b.optString("intake_form_status", "false")).put("support_person", b.optString("support_person", "false")).put("payment_cancelled", b.optString("payment_cancelled", "false"))
                    .put("group_call_status", b.optString("group_call_status", "false")).put("is_insured", String.valueOf(insured(b.optString("patient_id"))))
                    .put("hold_status", b.optString("hold_status", "false")).put("remaining_time", b.optString("remaining_time", "0")).put("chat_approval_doctor", b.optString("chat_approval_doctor", "0")).put("allow_calls_during_consult_timeslot", allowCalls(b)).put("request_id", b.optString("booking_id"))
                    .put("patient_name", b.optString("name")).put("iscancelled", String.valueOf(st.equals("cancelled")))
                    .put("isreschduled", String.valueOf(st.equals("rescheduled"))).put("followup_status", String.valueOf(st.equals("completed")))
                    .put("repeat_status", String.valueOf(st.equals("completed"))).put("broadcast_id", b.optString("broadcast_id", "0")));
        }
        return out;
    }

    /** An organisation's settings (none: empty). */
    JSONObject settings(String orgId) throws Exception {
        JSONObject o = org(orgId);
        return o == null || o.optJSONObject("settings") == null ? new JSONObject() : o.getJSONObject("settings");
    }

    /** Whether a booking's call may start within its slot: its organisation's (else its doctor's) setting. */
    String allowCalls(JSONObject b) throws Exception {
        JSONObject d = doctor(b.optString("doctor_id"));
        String org = b.optString("organization_id").isEmpty() && d != null ? d.optString("organization_id") : b.optString("organization_id");
        return settings(org).optString("allow_calls_during_consult_timeslot");
    }

    /** A patient is insured with an insurance on file (what "My information" saves). */
    boolean insured(String pid) {
        return !s.where("insurances", "patient_id", pid).isEmpty();
    }

    /** "[1, 2]", "1,2" or a JSON array as a list of strings. */
    static JSONArray list(String v) {
        JSONArray a = new JSONArray();
        for (String x : v.replaceAll("[\\[\\]\"]", "").split(",")) if (!x.trim().isEmpty()) a.put(x.trim());
        return a;
    }

    /** Dates arrive as yyyy-MM-dd or MM-dd-yyyy. */
    static String normDate(String d) {
        d = d.trim();
        return d.matches("\\d{2}-\\d{2}-\\d{4}") ? d.substring(6) + "-" + d.substring(0, 2) + "-" + d.substring(3, 5) : d;
    }

    /** HH:mm thirty minutes on (the length of a slot). */
    static String plus30(String hhmm) {
        int m = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5)) + 30;
        return String.format("%02d:%02d", m / 60 % 24, m % 60);
    }

    /** Times arrive as HH:mm, HH:mm:ss or hh:mm a; slots are HH:mm. */
    static String normTime(String t) {
        t = t.trim();
        for (String f : new String[]{"hh:mm a", "h:mm a", "HH:mm:ss", "HH:mm"})
            try {
                java.text.SimpleDateFormat in = new java.text.SimpleDateFormat(f, java.util.Locale.US);
                in.setLenient(false);
                return new SimpleDateFormat("HH:mm").format(in.parse(t.toUpperCase(java.util.Locale.US)));
            } catch (Exception ignored) {
            }
        return t;
    }

    boolean cancel(String bookingId, String status) throws Exception {
        JSONObject b = s.find("bookings", "booking_id", bookingId);
        if (b == null) return false;
        b.put("visit_status", status).put("iscancelled", "1").put("active_status", "0");
        s.remove("invoices", i -> i.optString("booking_id").equals(bookingId) && "0".equals(i.optString("paid_status")));
        return true;
    }

    // ---- terms, forms ----

    private JSONObject term(JSONObject f) throws Exception {
        String id = f.optString("forms_list_id").isEmpty() ? f.optString("form_id") : f.optString("forms_list_id");
        return copy(f).put("contents", f.optString("contents").isEmpty() ? f.optString("content") : f.optString("contents")).put("path", doc("form_" + id + ".pdf")).put("file_path", doc("form_" + id + ".pdf"));
    }

    private void forms() throws Exception {
        on("fetchTermsandcondition", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject f : s.list("terms")) if (r.get("organization_id").isEmpty() || f.optString("organization_id").equals(r.get("organization_id"))) a.put(term(f));
            return ok(o("terms_and_condition", a));
        });
        on("fetchTermsandConditionPreview termsandconditionPDF downloadTermsandConditionPreview", r -> {
            JSONObject f = s.find("terms", "forms_list_id", r.get("forms_list_id"));
            if (f == null) f = s.find("terms", "form_id", r.get("form_id"));
            if (f == null) return fail("Unknown form");
            JSONObject t = term(f);
            if (!r.endpoint.equals("termsandconditionPDF")) {
                String name = "filled_" + f.optString("forms_list_id") + "_" + pid(r) + ".pdf";
                t.put("path", doc(name)).put("file_path", doc(name));
                JSONObject p = patient(pid(r));
                StringBuilder filled = new StringBuilder(t.optString("contents"));
                if (p != null) filled.append("<p>Patient: ").append(p.optString("first_name")).append(' ').append(p.optString("last_name")).append(", born ").append(p.optString("dob")).append("</p>");
                for (JSONObject d : s.where("form_data", x -> x.optString("patient_id").equals(pid(r)) && x.optString("form_id").equals(t.optString("form_id")) && !t.optString("form_id").isEmpty()))
                    filled.append("<p>Answers: ").append(d.optString("data_list")).append("</p>");
                t.put("contents", filled.toString());
                if ("save".equals(r.get("type"))) s.add("signed_forms", o("patient_id", pid(r), "forms_list_id", f.optString("forms_list_id"),
                        "organization_id", r.get("organization_id"), "signed_at", now(), "path", doc(name)));
            }
            return ok(t.put("terms_and_condition", new JSONArray().put(copy(t))));
        });
        on("updateTermsAndConditionReadStatus", r -> {
            JSONObject u = user(r);
            if (u == null) return fail("Unknown user");
            u.put("terms_read", "true");
            return done("Terms accepted");
        });
        on("patientRegistrationForm", r -> ok(o("list", arr(s.list("registration_form")))));
        on("fetchFormHeaders", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject f : s.list("intake_forms")) a.put(o("form_name", f.optString("form_name"), "form_id", f.optString("form_id")));
            return ok(a);
        });
        on("fetchFormDetails", r -> {
            JSONObject f = s.find("intake_forms", "form_id", r.get("form_id"));
            if (f == null) {
                JSONObject t = s.find("terms", "form_id", r.get("form_id"));
                if (t != null) f = s.find("intake_forms", "form_id", t.optString("intake_form_id"));
            }
            if (f == null) return fail("Unknown form");
            JSONArray items = copy(f).optJSONArray("form_items");
            List<JSONObject> saved = s.where("form_data", x -> x.optString("form_id").equals(r.get("form_id")) && x.optString("patient_id").equals(pid(r)));
            if (!saved.isEmpty() && items != null) fillBack(items, o("data_list", saved.get(saved.size() - 1).optString("data_list"))); // a chosen option is marked "true"
            JSONObject d = o("form_items", items, "question_head", f.optString("form_name"), "message", "");
            return ok(copy(d).put("data", d));
        });
        on("saveFormData", r -> {
            s.add("form_data", fields(r).put("patient_id", pid(r)).put("created_at", now()));
            return done("Form saved");
        });
        on("fetchPatientIdentity fetchPatientIdProof", r -> {
            List<JSONObject> l = s.where("uploads", u -> u.optString("patient_id").equals(pid(r)) && u.optString("kind").equals(r.endpoint.contains("Identity") ? "identity" : "id_proof"));
            JSONObject last = l.isEmpty() ? null : l.get(l.size() - 1);
            return ok(o("upload_path", last == null ? "" : last.optString("url"), "proof_type_id", last == null ? "" : last.optString("proof_type_id")));
        });
        on("savePatientIdProof savePatientIdentity", r -> {
            if (r.files.isEmpty()) return fail("No file");
            for (JSONObject f : r.files) s.add("uploads", copy(f).put("patient_id", pid(r)).put("kind", r.endpoint.contains("Identity") ? "identity" : "id_proof")
                    .put("proof_type_id", r.get("proof_type_id")).put("title", r.endpoint).put("upload_date", today()));
            return done("Uploaded");
        });
    }

    // ---- records, uploads, vitals ----

    private JSONObject record(JSONObject o) throws Exception {
        JSONObject c = copy(o);
        if (c.has("url")) c.put("filePath", new JSONArray().put(c.optString("url"))).put("file_path", c.optString("url")).put("image_path", c.optString("url"));
        c.put("uploaded_date", c.optString("upload_date", c.optString("created_at"))).put("date", c.optString("uploaded_date"));
        if (!c.has("created_by")) c.put("created_by", c.optString("user_id")); // the uploader (a doctor's order: none); the lists compare it
        return c;
    }

    private JSONArray records(List<JSONObject> l) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.put(record(o));
        return a;
    }

    /** The health record of a patient, or (vid given) of one visit: each visit item carries its own sections. */
    private JSONObject history(StubServer.Req r, String vid) throws Exception {
        java.util.function.Function<String, List<JSONObject>> of = coll -> {
            List<JSONObject> l = mine(coll, r);
            if (vid != null) l.removeIf(x -> !x.optString("visit_id").equals(vid));
            return l;
        };
        JSONObject vh = new JSONObject(); // every head the app reads is sent, empty or not
        for (String head : new String[]{"Temperature", "BP", "Weight", "Height", "Pulse", "Glucose"}) vh.put(head, new JSONArray());
        for (JSONObject v : of.apply("vitals")) {
            String head = v.optString("vital_head", v.optString("vitalName"));
            if (!vh.has(head)) vh.put(head, new JSONArray());
            vh.getJSONArray(head).put(v);
        }
        JSONArray cons = new JSONArray();
        for (JSONObject c : of.apply("consents")) cons.put(o("consent_date_time", c.optString("consent_date_time"), "doctor_name",
                "", "file_path", doc("consent_" + c.optString("id") + ".pdf")));
        JSONArray inv = new JSONArray();
        for (JSONObject i : of.apply("invoices")) inv.put(o("start_time", i.optString("date_of_invoice"), "file_path", doc("invoice_" + i.optString("invoice_no") + ".pdf")));
        JSONArray intake = new JSONArray();
        for (JSONObject f : of.apply("form_data")) intake.put(o("id", f.optString("id"), "created_at", f.optString("created_at"),
                "form_name", f.optString("form_id"), "file_path", doc("intake_" + f.optString("id") + ".pdf")));
        JSONArray meds = new JSONArray();
        for (JSONObject m : of.apply("prescriptions")) meds.put(record(m));
        return o("vitals", vh, "uploads", records(of.apply("uploads")), "consent_history", cons, "invoice_history", inv, "intake_history", intake,
                "medications", meds, "orders", new JSONObject().put("lab", records(of.apply("lab_orders"))).put("radiology", records(of.apply("radiology_orders"))));
    }

    private void records() throws Exception {
        on("fetchPatientEncounterHistory fetchvitalhistory", r -> {
            JSONArray visits = new JSONArray();
            for (JSONObject b : s.where("bookings", b -> b.optString("patient_id").equals(pid(r)) && b.optString("visit_status").equals("completed")))
                visits.put(history(r, b.optString("booking_id")).put("doctor_name", b.optString("doctor_name")).put("encounter_date_time", b.optString("booking_date_time"))
                        .put("encounter_id", b.optString("booking_id")).put("visit_id", b.optString("booking_id")).put("speciality", b.optString("speciality")));
            return ok(history(r, null).put("patient_history", visits).put("is_refered", mine("referrals", r).isEmpty() ? "false" : "true"));
        });
        on("downloadVisitDetails downloadReferalDetails", r -> ok(o("path", doc(r.endpoint + "_" + pid(r) + "_" + r.get("visit_id") + ".pdf"))));
        // records screens: orders/prescriptions from their collections, documents = what UploadActivity sent with that type (1 lab,
        // 2 radiology, 3 prescription, 5 other, 6 notes); doctor_name / start_date / end_date filter both
        on("fetchPatientLabOrder", r -> ok(o("laborder_list", records(filter(r, mine("lab_orders", r))), "laborder_documents", records(filter(r, docs(r, "1"))))));
        on("fetchPatientRadiology", r -> ok(o("radiology_list", records(filter(r, mine("radiology_orders", r))), "radiology_documents", records(filter(r, docs(r, "2"))))));
        on("fetchPatientPrescriptions", r -> ok(o("prescription_list", records(filter(r, mine("prescriptions", r))), "prescription_documents", records(filter(r, docs(r, "3"))))));
        on("fetchPatientDischargeSummary", r -> ok(o("discharge_summary", records(filter(r, mine("discharge_summaries", r))), "discharge_summary_documents", records(filter(r, docs(r, "6"))),
                "clinical_assessment", records(filter(r, mine("clinical_assessments", r))))));
        on("fetchOtherDocuments", r -> ok(o("other_records", records(filter(r, docs(r, "5"))))));
        on("uploadHistory", r -> ok(o("records", records(kind(r, "record")))));
        on("fetchResultsOfTest", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject u : s.where("uploads", "order_id", r.get("order_id")))
                a.put(record(u).put("file_id", u.optString("id")).put("filename", u.optString("name")).put("document_name", u.optString("name"))
                        .put("uploaded_date", u.optString("created_at", u.optString("upload_date"))).put("created_by", u.optString("user_id")));
            return ok(o("result_data", a));
        });
        on("resultOfTestUpload uploadrecords addResultFileUpload addPatientDischargeSummary saveMarkedImages saveinsurance", r -> {
            String kind = r.endpoint.equals("uploadrecords") ? "record" : r.endpoint.equals("saveMarkedImages") ? "marked" : r.endpoint.equals("addPatientDischargeSummary") ? "discharge"
                    : r.endpoint.equals("saveinsurance") ? "insurance" : "result";
            JSONObject old = r.get("upload_id").isEmpty() ? null : s.find("uploads", "id", r.get("upload_id"));
            if (old != null && r.files.isEmpty() && "update".equals(r.get("type"))) { // an edit sends the new title and note, the file stays
                old.put("title", r.get("title")).put("description", r.get("description"));
                if (r.p.containsKey("document_type")) old.put("document_type", r.get("document_type"));
                return done("Updated successfully");
            }
            if (!r.get("upload_id").isEmpty()) s.remove("uploads", u -> u.optString("id").equals(r.get("upload_id")));
            if (r.files.isEmpty() && !kind.equals("insurance")) return fail("No file was attached");
            JSONArray details = r.get("file_details").trim().startsWith("[") ? new JSONArray(r.get("file_details")) : new JSONArray(); // lab results: one entry per file
            for (JSONObject f : r.files) {
                JSONObject u = s.add("uploads", fields(r).put("url", f.optString("url")).put("name", f.optString("name")).put("field", f.optString("field"))
                        .put("patient_id", pid(r)).put("kind", kind).put("upload_date", r.get("upload_date").isEmpty() ? today() : r.get("upload_date")).put("created_at", now()));
                JSONObject me = u.has("user_id") ? null : user(r); // the records screens send only the session
                if (me != null) u.put("user_id", me.optString("user_id"));
                JSONObject d = details.optJSONObject(r.files.indexOf(f));
                if (d != null) for (String k : new String[]{"title", "description", "document_type"}) u.put(k, d.optString(k));
            }
            if (kind.equals("insurance")) s.add("insurances", fields(r).put("patient_id", pid(r)).put("file", r.files.isEmpty() ? "" : r.files.get(0).optString("url")));
            return done("Uploaded successfully");
        });
        on("deleteResultsOfTest uploadImageremove", r -> {
            String id = r.get("file_id").isEmpty() ? r.get("upload_id") : r.get("file_id");
            return s.remove("uploads", u -> u.optString("id").equals(id)) ? done("Deleted") : fail("Unknown file");
        });
        on("fetchMarkedImages", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject u : kind(r, "marked")) a.put(o("patient_id", u.optString("patient_id"), "filename", u.optString("name"),
                    "date", u.optString("created_at"), "file_path", u.optString("url"))); // the app reads yyyy-MM-dd HH:mm:ss
            return ok(o("images", a));
        });
        on("fetchEcgLists", r -> done(String.valueOf(kind(r, "ecg").size())));
        on("getRelatedVitals", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject t : s.where("vital_units", t -> r.get("vital_head").isEmpty() || t.optString("vital_head").equals(r.get("vital_head")))) { // the unit/field types of a head
                List<JSONObject> l = s.where("vitals", v -> v.optString("patient_id").equals(pid(r)) && v.optString("vital_id").equals(t.optString("id")));
                a.put(l.isEmpty() ? copy(t) : copy(t).put("latest_vital", l.get(l.size() - 1)));
            }
            return ok(o("doctor_schedules", a));
        });
        on("fetchVitals", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject t : s.where("vital_types", "main", "1"))
                a.put(copy(t).put("Vitals", arr(s.where("vitals", v -> v.optString("patient_id").equals(pid(r)) && v.optString("vital_id").equals(t.optString("id"))))));
            return ok(o("vitalsResultData", a));
        });
        on("addPatientVitals saveVitalsNew", r -> {
            String json = r.get("vital_list").isEmpty() ? r.get("vital_details") : r.get("vital_list");
            JSONArray in = json.trim().startsWith("[") ? new JSONArray(json) : json.trim().startsWith("{") ? new JSONArray().put(new JSONObject(json)) : new JSONArray();
            JSONObject byName = in.length() == 1 && !in.getJSONObject(0).has("id") && !in.getJSONObject(0).has("vital_id") && !in.getJSONObject(0).has("vital_master_id") ? in.getJSONObject(0) : null;
            if (byName != null) { // the kiosk's vital_details: {"pulse": {"value", "time"}, "spo2": ...}, keyed by the vital's name
                in = new JSONArray();
                for (String k : byName.keySet()) for (JSONObject t : s.where("vital_types", t -> t.optString("name").toLowerCase().startsWith(k.substring(0, Math.min(4, k.length())))))
                    in.put(o("vital_id", t.optString("id"), "vital_value", byName.getJSONObject(k).optString("value")));
            }
            int n = 0;
            for (int i = 0; i < in.length(); i++) {
                JSONObject v = in.getJSONObject(i);
                JSONObject t = s.find("vital_types", "id", v.optString("vital_master_id", v.optString("vital_id", v.optString("id"))));
                if (t == null || v.optString("vital_value", v.optString("value")).isEmpty()) continue;
                s.add("vitals", o("patient_id", pid(r), "vital_id", t.optString("id"), "vitalName", t.optString("name"), "vital_head", t.optString("vital_head"),
                        "vital_value", v.optString("vital_value", v.optString("value")), "vitalUnit", t.optString("unit"), "updated_at", now(), "patient_added", "1",
                        "added_by", r.get("user_id")));
                n++;
            }
            return n == 0 ? fail("No vitals given") : done("Vitals saved");
        });
        on("fetchVitalsBMI", r -> {
            double h = num(r.get("height"), 0) > 0 ? num(r.get("height"), 0) : latest(r, "Height"), w = num(r.get("weight"), 0) > 0 ? num(r.get("weight"), 0) : latest(r, "Weight");
            JSONArray a = new JSONArray();
            if (h > 0 && w > 0) a.put(o("vital_head", "BMI", "vital_id", "17", "vital_value", String.format("%.1f", w / Math.pow(h / 100.0, 2))));
            return ok(o("vital_head", "BMI", "patient_vitals", a, "vital_units", arr(s.list("vital_types"))));
        });
        on("savePatientLocation", r -> {
            JSONObject p = patient(pid(r));
            if (p != null) p.put("latitude", r.get("latitude")).put("longitude", r.get("longitude"));
            return done("Location saved");
        });
    }

    List<JSONObject> docs(StubServer.Req r, String type) {
        return s.where("uploads", u -> u.optString("patient_id").equals(pid(r)) && u.optString("resultTypeId").equals(type));
    }

    static List<JSONObject> filter(StubServer.Req r, List<JSONObject> l) {
        String doc = r.get("doctor_name").toLowerCase(), from = r.get("start_date"), to = r.get("end_date");
        l.removeIf(x -> {
            String day = x.optString("upload_date", x.optString("created_at"));
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            return !x.optString("doctor_name").toLowerCase().contains(doc) || (!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0);
        });
        return l;
    }

    List<JSONObject> kind(StubServer.Req r, String kind) {
        return s.where("uploads", u -> u.optString("patient_id").equals(pid(r)) && u.optString("kind").equals(kind));
    }

    double latest(StubServer.Req r, String head) {
        double v = 0;
        for (JSONObject x : s.where("vitals", x -> x.optString("patient_id").equals(pid(r)) && x.optString("vital_head").equalsIgnoreCase(head)))
            try {
                v = Double.parseDouble(x.optString("vital_value"));
            } catch (NumberFormatException ignored) {
            }
        return v;
    }

    // ---- inbox, alerts, chat media ----

    private JSONObject inboxItem(JSONObject m) throws Exception {
        JSONObject c = copy(m).put("message_id", m.optString("message_id", m.optString("id")));
        if (m.has("files")) c.put("attachments", m.getJSONArray("files").length() > 0 ? m.getJSONArray("files").getJSONObject(0).optString("url") : ""); // the app reads the file's URL
        if (!c.has("signature")) c.put("signature", "");
        return c;
    }

    /** A thread: its first message, then the replies to it. */
    private JSONArray thread(JSONObject m) throws Exception {
        JSONArray thread = new JSONArray().put(inboxItem(m));
        for (JSONObject x : s.where("inbox", "parent_id", m.optString("message_id"))) thread.put(inboxItem(x));
        return thread;
    }

    private void messages() throws Exception {
        on("fetchInboxMessages", r -> {
            JSONObject u = user(r);
            String uid = u == null ? r.get("user_id") : u.optString("user_id");
            boolean sent = "sent".equalsIgnoreCase(r.get("inbox_type")) || "2".equals(r.get("inbox_type"));
            String q = r.get("search_string").toLowerCase();
            List<JSONObject> l = s.where("inbox", m -> m.optString(sent ? "from_user_id" : "to_user_id").equals(uid) && m.optString("parent_id").isEmpty()
                    && !"1".equals(m.optString(sent ? "deleted_by_sender" : "deleted")) && (q.isEmpty() || (m.optString("subject") + m.optString("content")).toLowerCase().contains(q)));
            java.util.Collections.reverse(l);
            JSONArray a = new JSONArray();
            int unread = 0;
            for (JSONObject m : l) if (!"1".equals(m.optString("seen_status"))) unread++;
            for (JSONObject m : page(l, r)) a.put(inboxItem(m).put("reply_messages", thread(m)).put("inbox_unread_count", String.valueOf(s.where("inbox", x -> (x == m || x.optString("parent_id").equals(m.optString("message_id")))
                    && x.optString("to_user_id").equals(uid) && !"1".equals(x.optString("seen_status"))).size()))); // the app reads a count per thread
            return ok(o("inbox_messages", a, "total_messages", String.valueOf(l.size()), "inbox_unread_count", String.valueOf(unread)));
        });
        on("fetchInboxMessagesDetails", r -> {
            JSONObject m = s.find("inbox", "message_id", r.get("message_id"));
            if (m == null) return fail("Unknown message");
            JSONArray thread = thread(m);
            return ok(inboxItem(m).put("message_details", thread).put("reply_messages", thread));
        });
        on("saveInboxMessages", r -> {
            JSONObject u = user(r);
            String from = r.get("msg_sender_id").isEmpty() ? (u == null ? "" : u.optString("user_id")) : r.get("msg_sender_id");
            String parent = r.get("message_id").equals("0") ? "" : r.get("message_id");
            JSONObject root = parent.isEmpty() ? null : s.find("inbox", "message_id", parent);
            JSONObject sender = s.find("patients", "user_id", from);
            JSONObject doc = doctor(r.get("msg_receiver_id"));
            JSONObject m = o("from_user_id", from, "to_user_id", r.get("msg_receiver_id"), "content", r.get("message"), "subject", root != null ? root.optString("subject") : r.get("subject").isEmpty() ? "Message" : r.get("subject"),
                    "parent_id", parent, "created_at", now(), "seen_status", "0", "favourite", "0", "organization_id", r.get("organization_id"),
                    "sender_name", sender == null ? "" : sender.optString("first_name") + " " + sender.optString("last_name"),
                    "receiver_name", doc == null ? "" : doc.optString("name"), "speciality", doc == null ? "" : doc.optString("speciality"),
                    "is_from_doctor", "0", "files", new JSONArray(r.files));
            m.put("id", s.newId());
            m.put("message_id", m.optString("id"));
            s.add("inbox", m);
            if (root != null) root.put("total_messages", String.valueOf(s.where("inbox", "parent_id", parent).size() + 1));
            return ok(o("save_data", inboxItem(m), "message", "Message sent"));
        });
        on("markAsReadInboxMessages", r -> {
            String ids = r.get("message_id").trim(); // the app sends a JSON array of ids
            JSONArray l = ids.startsWith("[") ? new JSONArray(ids) : new JSONArray().put(ids);
            for (int i = 0; i < l.length(); i++) {
                JSONObject m = s.find("inbox", "message_id", l.getString(i));
                if (m == null) m = s.find("alerts", "id", l.getString(i)); // an alert's details mark it seen here too
                if (m != null) m.put("seen_status", "1").put("seen_datetime", now());
            }
            return done("Marked as read");
        });
        on("deleteInboxMessages deleteMessageThread", r -> {
            int n = 0;
            for (String id : r.get("message_id").split(",")) {
                JSONObject m = s.find("inbox", "message_id", id.trim());
                if (m == null) continue;
                boolean sent = "sent".equalsIgnoreCase(r.get("inbox_type")) || "2".equals(r.get("inbox_type"));
                m.put(sent ? "deleted_by_sender" : "deleted", "1");
                n++;
            }
            return n == 0 ? fail("Unknown message") : done("Deleted");
        });
        on("deleteOrFavouriteInboxMessages", r -> {
            JSONObject m = s.find("inbox", "message_id", r.get("message_id"));
            if (m == null) return fail("Unknown message");
            if ("delete".equalsIgnoreCase(r.get("type"))) m.put("deleted", "1");
            else m.put("favourite", "true".equals(r.get("is_favorite")) ? "1" : "0"); // the app sends true/false and reads "1"
            return done("Updated");
        });
        on("fetchAlertMessages", r -> {
            String q = r.get("search_string").toLowerCase();
            boolean unread = "unread".equalsIgnoreCase(r.get("type")) || "1".equals(r.get("type"));
            List<JSONObject> l = s.where("alerts", a -> a.optString("patient_id").equals(pid(r)) && (!unread || !"1".equals(a.optString("seen_status")))
                    && (q.isEmpty() || (a.optString("title") + a.optString("content")).toLowerCase().contains(q)));
            java.util.Collections.reverse(l);
            JSONArray a = new JSONArray();
            for (JSONObject x : page(l, r)) {
                JSONObject c = copy(x);
                JSONObject t = s.find("tasks", "id", x.optString("care_plan_task_id"));
                c.put("task_list", t == null ? new JSONArray() : new JSONArray().put(t));
                a.put(c);
            }
            JSONArray n = new JSONArray(); // the older alerts screen reads the same list as notifications
            for (JSONObject x : l) n.put(o("id", x.optString("id"), "notification", x.optString("title"), "read_status", x.optString("seen_status", "0")));
            return ok(o("alert_messages", a, "total_messages", String.valueOf(l.size()), "notifications", n));
        });
        on("deleteAlertMessages", r -> s.remove("alerts", a -> a.optString("id").equals(r.get("message_id"))) ? ok(o("alert_messages", arr(mine("alerts", r)))) : fail("Unknown alert"));
        on("markAllreadAlertmessages", r -> {
            for (JSONObject a : mine("alerts", r)) a.put("seen_status", "1").put("seen_datetime", now());
            return done("All alerts marked as read");
        });
        on("uploadMediaFileEncrypted", r -> {
            if (r.files.isEmpty()) return fail("No file");
            JSONObject f = r.files.get(0);
            JSONObject m = sockets.chat(r.get("sender_id"), r.get("receiver_id"), r.get("broadcast_id"), f.optString("name"), "file", f.optString("url")); // file_type is the document type; the app shows type "file" as media
            return env("100", "Success", sockets.chatJson(m));
        });
    }

    /** The payment page a payment link opens: payments are a billing service, so this stand-in takes none and records nothing. */
    String pay(String path) {
        return "Payments are not taken here: nothing was paid";
    }

    // ---- care-plan tasks, billing ----

    private void tasksAndBilling() throws Exception {
        on("getTaskListsNew", r -> {
            String st = r.get("task_status"), el = r.get("care_element_id"), cat = r.get("task_category_id");
            String from = r.get("from_date"), to = r.get("to_date");
            List<JSONObject> l = s.where("tasks", t -> t.optString("patient_id").equals(pid(r)) && (st.isEmpty() || t.optString("status_val").equals(st))
                    && (el.isEmpty() || t.optString("care_element_id").equals(el)) && (cat.isEmpty() || t.optString("task_category_id", cat).equals(cat))
                    && (from.isEmpty() || t.optString("event_datetime").compareTo(from) >= 0) && (to.isEmpty() || t.optString("event_datetime").compareTo(to + " 99") <= 0));
            JSONObject p = patient(pid(r));
            String name = p == null ? "" : p.optString("first_name") + " " + p.optString("last_name");
            JSONArray[] by = {new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray()}; // status_val 0 upcoming, 1 overdue, 2 completed, 3 pending
            JSONArray rows = new JSONArray();
            for (JSONObject t : l) {
                by[Math.max(0, Math.min(3, Integer.parseInt(t.optString("status_val", "3"))))].put(t);
                rows.put(copy(t).put("pat_name", name).put("mrn", p == null ? "" : p.optString("mrn")));
            }
            JSONObject item = o("patient_id", pid(r), "pat_name", name, "mrn", p == null ? "" : p.optString("mrn"), "tasks", arr(l),
                    "upcoming_arr", by[0], "overdue_arr", by[1], "complete_arr", by[2], "pending_arr", by[3], "upcoming_cnt", String.valueOf(by[0].length()),
                    "overdue_cnt", String.valueOf(by[1].length()), "complt_cnt", String.valueOf(by[2].length()), "pending_cnt", String.valueOf(by[3].length()));
            // combined_view "0" lists each task; otherwise one row per patient with its counts
            JSONArray list = "0".equals(r.get("combined_view")) ? rows : l.isEmpty() ? new JSONArray() : new JSONArray().put(item);
            return ok(copy(item).put("task_list", list).put("total_count", String.valueOf(l.size())));
        });
        on("fetchTaskDetails", r -> {
            List<JSONObject> l;
            if (!r.get("event_id").isEmpty()) l = s.where("tasks", "event_id", r.get("event_id"));
            else l = s.where("tasks", t -> t.optString("patient_id").equals(pid(r)) && t.optString("status").equalsIgnoreCase(r.get("task_type")));
            if (l.isEmpty()) return fail("Unknown task");
            JSONArray a = new JSONArray();
            for (JSONObject t : page(l, r)) {
                JSONObject c = copy(t);
                if (!c.has("care_assessments")) c.put("care_assessments", new JSONArray());
                if (!c.has("abnormal_check_status")) c.put("abnormal_check_status", "0");
                a.put(c);
            }
            return ok(o("tasks", a, "youtube_link", a.length() == 0 ? "" : a.getJSONObject(0).optString("youtube_link"), "total_count", String.valueOf(l.size())));
        });
        on("fetchTiadigestTaskListNotes", r -> {
            JSONObject t = s.find("tasks", "event_id", r.get("event_id"));
            if (t == null) return fail("Unknown task");
            return ok(o("event_id", t.optString("event_id"), "note", Base64.getEncoder().encodeToString(t.optString("note_html").getBytes(StandardCharsets.UTF_8))));
        });
        on("getCareElements", r -> ok(o("care_element", arr(s.list("care_elements")), "task_status", arr(s.list("task_statuses")))));
        on("changeStatusCareplanTask", r -> {
            JSONObject t = s.find("tasks", "event_id", r.get("event_id"));
            if (t == null) return fail("Unknown task");
            t.put("status", "completed").put("status_val", "2").put("comment", r.get("comment")).put("duration", r.get("duration"))
                    .put("abnormal_check_status", r.get("abnormal_check_status")).put("data_list", r.get("data_list")).put("completed_datetime", now());
            JSONObject p = patient(pid(r));
            t.put("completed_username", p == null ? "" : (p.optString("first_name") + " " + p.optString("last_name")).trim());
            sockets.toUser(t.optString("user_id"), "onSaveTaskdetails", t.toString());
            return done("Task updated");
        });
        on("getPatientCopayBillingInfo", r -> {
            List<JSONObject> l = s.where("invoices", i -> i.optString("patient_id").equals(pid(r)) && (r.get("booking_id").isEmpty() || i.optString("booking_id").equals(r.get("booking_id"))));
            return ok(o("bill_list", arr(l), "total_count", String.valueOf(l.size())));
        });
        on("getPatientCopayBillingDetails", r -> {
            JSONObject i = s.find("invoices", "invoice_no", r.get("invoice_no"));
            if (i == null) return fail("Unknown invoice");
            JSONArray lines = new JSONArray().put(o("service_type", i.optString("service_type"), "date_of_service", i.optString("date_of_service"),
                    "total_amount", i.optString("total_amount"), "patient_payable_amount", i.optString("patient_payable_amount"), "doctor_name", i.optString("doctor_name"),
                    "insurance_payment", i.optString("insurance_payment"), "paid_amount", i.optString("paid_amount"), "balance_amount", i.optString("balance_amount")));
            return ok(copy(i).put("bill_detail", lines).put("file_path", doc("invoice_" + i.optString("invoice_no") + ".pdf")));
        });
        on("getPatientCopayTransactions", r -> {
            List<JSONObject> l = mine("payments", r);
            return ok(o("transactions", arr(page(l, r)), "total_count", String.valueOf(l.size())));
        });
        on("getPatientCopayPaymentLink", r -> {
            JSONArray sel = r.get("payment_details").trim().startsWith("[") ? new JSONArray(r.get("payment_details")) : new JSONArray();
            double total = 0;
            for (int k = 0; k < sel.length(); k++) {
                JSONObject x = sel.optJSONObject(k);
                JSONObject i = s.find("invoices", "invoice_no", x == null ? sel.optString(k) : x.optString("invoice_no"));
                if (i != null) total += Double.parseDouble(x != null && x.has("amount") ? x.optString("amount") : i.optString("balance_amount",
                        "0"));
            }
            JSONObject link = s.add("payment_links", o("patient_id", pid(r), "payment_details", sel, "amount", String.format("%.2f", total)));
            return ok(o("payment_link", server.baseUrl() + "pay/link/" + link.optString("id"), "total_amount", link.optString("amount")));
        });
    }

    // ---- intake forms: saves are stored per patient, fetches answer with what was stored ----

    /** Marks the saved answers (IntakeQuestionView.getAnswer: item_id + option id / text / ids, or column_key) in the questions. */
    static void fillBack(Object questions, JSONObject saved) throws Exception {
        JSONArray qs = questions instanceof JSONArray ? (JSONArray) questions : new JSONArray().put(questions);
        for (java.util.Iterator<String> it = saved.keys(); it.hasNext(); ) {
            JSONArray ans;
            try { ans = new JSONArray(saved.optString(it.next())); } catch (Exception e) { continue; }
            for (int i = 0; i < ans.length(); i++) {
                JSONObject a = ans.optJSONObject(i);
                for (int j = 0; a != null && j < qs.length(); j++) {
                    JSONObject q = qs.optJSONObject(j);
                    if (q == null) continue;
                    boolean mine = a.optString("item_id").equals(q.optString("id"));
                    JSONArray opts = q.optJSONArray("options"), ids = a.optJSONArray("value");
                    if (mine && (opts == null || opts.length() == 0)) q.put("value", a.optString("value"));
                    for (int o = 0; opts != null && o < opts.length(); o++) {
                        JSONObject op = opts.getJSONObject(o);
                        String id = op.optString("id"), col = op.optString("column_key");
                        if (mine ? (ids != null ? ids.toString().contains("\"" + id + "\"") : a.optString("value").equals(id))
                                : !col.isEmpty() && col.equals(a.optString("column_key"))) op.put("value", "true");
                    }
                }
            }
        }
    }

    private void intake() throws Exception {
        String[][] map = {
                {"fetchpatientinformation", "savePatientInformation", "patient_details"},
                {"fetchreviewsystem", "savereviewsystem", "reviewofsystem_details"},
                {"fetchautofields", "saveAutofields", "insuranceauto_details"},
                {"fetchsocialhistory", "saveSocialHistoryFields", "social_history_details"},
                {"fetchemploymentfields", "saveEmployment", "employement_details"},
                {"fetchethnicityfields", "saveEthnicity", "ethinicity_details"},
                {"fetchworkerscompensationfields", "saveWorkersCompensation", "workcompensation_details"},
                {"getFamilymedicalHistory", "familymedicalhistoryreg", "family_history"},
                {"fetchpastsurgicalhistory", "SurgicalhistorySaveReg", "surgical_history_details"},
                {"fetchallergylist", "", "allergy"},
                {"fetchactivemedicationlist", "", "active_medication"},
                {"fetchpastmedicationlist", "", "past_medication"},
                {"fetchinsurancelist", "", "insurance_list"},
        };
        for (String[] m : map) {
            String key = m[2];
            on(m[0], r -> {
                JSONObject q = s.config.optJSONObject("intake_questions");
                JSONObject d = q == null ? new JSONObject() : copy(q);
                List<JSONObject> saved = s.where("intake", x -> x.optString("patient_id").equals(pid(r)) && x.optString("section").equals(key));
                JSONArray items = new JSONArray();
                for (JSONObject x : saved) items.put(x.optJSONObject("values"));
                if (!saved.isEmpty()) {
                    d.put("saved", items);
                    if (!d.has(key) || key.endsWith("_list") || key.equals("allergy") || key.endsWith("medication")) d.put(key, items);
                    if (q != null && q.has(key)) fillBack(d.get(key), items.getJSONObject(items.length() - 1));
                }
                if (!d.has(key)) d.put(key, items); // lists answer empty before anything is saved
                if (key.equals("patient_details")) { // the patient's record, with the last saved form (sent as one JSON string) over it
                    JSONObject p = patient(pid(r)), info = p == null ? new JSONObject() : copy(p).put("cell_phone", p.optString("mobile_no"));
                    JSONObject last = saved.isEmpty() ? new JSONObject() : new JSONObject(saved.get(saved.size() - 1).getJSONObject("values").optString(key, "{}"));
                    for (java.util.Iterator<String> it = last.keys(); it.hasNext(); ) { String k = it.next(); info.put(k, last.get(k)); }
                    String[] saveKeys = {"emergency_contactno", "emergency_contact_person", "phone_no1", "emergency_contactno", "phone_no2", "ref_physician_number", "address1", "ref_physician_address", "phone_no3",
                            "primary_physician_number", "address2", "primary_physician_address", "phone_no4", "pref_pharmacy_no", "address3", "pref_pharmacy_address"};
                    for (int i = 0; i < saveKeys.length; i += 2) if (last.has(saveKeys[i])) info.put(saveKeys[i + 1], last.get(saveKeys[i])); // the form's save keys, as read back
                    d.put(key, info);
                }
                if (key.equals("insurance_list")) { // each row with its priority (the add screen sends it as insurance_category), payer and service names, and dob as a date
                    JSONArray a = new JSONArray();
                    for (JSONObject i : mine("insurances", r)) {
                        JSONObject payer = s.find("insurance_payers", "id", i.optString("payer_id")), service = s.find("service_type_codes", "id", i.optString("service_type_code"));
                        String[] dob = i.optString("dob").split("-");
                        a.put(copy(i).put("priority_id", i.optString("priority_id", i.optString("insurance_category"))).put("payer_name", payer == null ? "" : payer.optString("name"))
                                .put("service_name", service == null ? "" : service.optString("name"))
                                .put("dob", dob.length == 3 && dob[2].length() == 4 ? String.format("%s-%02d-%02d", dob[2], num(dob[0], 0), num(dob[1], 0)) : i.optString("dob")));
                    }
                    d.put(key, a);
                }
                d.put("relationship", arr(s.list("relationships"))).put("country", arr(s.list("country_presets")));
                return ok(d);
            });
            if (!m[1].isEmpty()) on(m[1], r -> {
                s.add("intake", o("patient_id", pid(r), "section", key, "values", fields(r), "created_at", now()));
                return done("Saved successfully");
            });
        }
        on("editactivemedication", r -> { // medication_details: the entry as JSON; its type (allergies, active, past) is the list it goes to
            JSONObject m = new JSONObject(r.get("medication_details")), med = s.find("medicines", "id", m.optString("medication_id"));
            String id = s.newId(), key = m.optString("type").equals("allergies") ? "allergy" : m.optString("type") + "_medication";
            s.add("intake", o("id", id, "patient_id", pid(r), "section", key, "values", copy(m).put("medicationid", id).put("brand_name", med == null ? "" : med.optString("BrandName")), "created_at", now()));
            return done("Saved successfully");
        });
        on("getCountryRelationship getPatientRelationship", r -> ok(o("relationship", arr(s.list("relationships")), "country", arr(s.list("country_presets")),
                "family", arr(s.where("patients", "parent_user_id", r.get("user_id"))))));
        on("savePatientRaceInformation inTakepastsurgicalhistorySaveOthers", r -> {
            s.add("intake", o("patient_id", pid(r), "section", r.endpoint, "values", fields(r), "created_at", now()));
            return done("Saved successfully");
        });
        on("deleteallergy deleteactivemedication deleteinsurance inTakepastsurgicalhistoryDeleteOthers", r -> {
            String gone = java.util.stream.Stream.of("id", "delete_id", "allergy_id", "medication_id", "insurance_id").map(r::get).filter(v -> !v.isEmpty()).findFirst().orElse("");
            boolean any = s.remove("intake", x -> x.optString("id").equals(gone)) | s.remove("insurances", x -> x.optString("id").equals(gone));
            return any ? done("Deleted") : fail("Nothing to delete");
        });
        on("searchgethistory", r -> {
            String q = r.get("search_key").toLowerCase();
            return ok(o("form_data", arr(s.where("history_terms", x -> x.optString("type").equals(r.get("type")) && x.optString("name").toLowerCase().contains(q)))));
        });
        on("fetchActiveMedicationPreList", r -> {
            JSONObject sig = s.config.optJSONObject("medication_sig");
            return ok(sig == null ? new JSONObject() : sig);
        });
        on("fetchinsurancepreset", r -> ok(o("payername", arr(s.list("insurance_payers")), "servicetypecode", arr(s.list("service_type_codes")))));
        on("fetchpatientAllList fetchPatientInsuranceDetails", r -> {
            JSONObject p = patient(pid(r));
            if (p == null) return fail("Unknown patient");
            List<JSONObject> ins = mine("insurances", r);
            JSONArray primary = new JSONArray(), secondary = new JSONArray();
            for (JSONObject i : ins) ("2".equals(i.optString("priority_id")) ? secondary : primary).put(i);
            JSONObject org = org(r.get("organization_id")); // the flags are the organisation's
            JSONObject set = org == null || org.optJSONObject("settings") == null ? new JSONObject() : org.getJSONObject("settings");
            JSONObject d = o("patient_info", new JSONArray().put(copy(p).put("phone", p.optString("mobile_no")).put("profile_image", p.optString("profile_img"))), "primary_insurance", primary, "secondary_insurance", secondary,
                    "insutrance_enabled_flag", set.optString("insutrance_enabled_flag", "true"), "insutrance_mandatory_flag", set.optString("insutrance_mandatory_flag", "false"),
                    "block_appointment", "false", "preset_data", arr(s.list("insurance_payers")));
            for (String sec : new String[]{"referal_source_info", "pharmacy_details", "accident_claim_informations", "compensation_claim_informations"})
                d.put(sec, p.optJSONArray(sec) == null ? new JSONArray() : p.getJSONArray(sec));
            return ok(d);
        });
    }

    /** The file of a discharge summary, which the records screen downloads by its name: a PDF of the stored summary (none for an unknown name). */
    byte[] dischargeFile(String name) throws Exception {
        JSONObject d = s.find("discharge_summaries", "file_name", name);
        return d == null ? new byte[0] : Pdf.make(s, "Discharge summary " + d.optString("title") + " by " + d.optString("doctor_name") + " " + d.optString("created_at"));
    }
}
