// Stands in for the service's usage calls: interval readings summed from the seeded daily readings
// (seed "intervalReadings": per meter its first day and daily values, and where seeded its daily
// peak demand and generation), time-of-use readings over the asked columns, the login's meters and
// net meters, temperatures over the asked columns, the usage overview, and consumer meter reads
// (GET and POST /secured/readings/meterReads, paths chosen here: the app's code does not show them).
// A posted read is stored and listed afterwards.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class UsageCalls {

    private static final long DAY = 86_400_000L;

    private UsageCalls() { }

    static void register() {
        on("GET", "/secured/readings/graph/{sl}/{acct}", UsageCalls::graph);
        on("POST", "/secured/readings/tou/{sl}/{acct}", UsageCalls::tou);
        on("GET", "/secured/readings/meters;emailAddress={email};netMeter=true", c -> meters(c, true));
        on("GET", "/secured/readings/meters;emailAddress={email}", c -> meters(c, false));
        on("POST", "/weather/summaries", UsageCalls::weather);
        on("GET", "/secured/bidgely/eligibleAccounts", UsageCalls::bidgelyEligible);
        on("GET", "/secured/usage-overview/{acct}/{sl}/{industry}", UsageCalls::overview);
        on("GET", "/secured/readings/meterReads", c -> meterReads(c, account(c, c.required("accountNumber"))));
        on("POST", "/secured/readings/meterReads", UsageCalls::submitRead);
    }

    private static JsonObject seed(Call c) {
        return c.state.data.getAsJsonObject("intervalReadings");
    }

    private static long account(Call c, String acct) {
        try {
            return State.acctNbr(c.state.account(c.user, Long.parseLong(acct.trim())));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Account number is not a number: " + acct);
        }
    }

    // The seeded meters of one account's service location.
    private static List<JsonObject> meters(Call c, String sl, long acct) {
        List<JsonObject> out = new ArrayList<>();
        for (var e : seed(c).getAsJsonObject("meters").entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            if (sl.equals(str(m, "serviceLocation")) && m.get("accountNumber").getAsLong() == acct) out.add(m);
        }
        return out;
    }

    // The account's meters with their last and unprocessed reads (seed "intervalReadings.meterReads").
    private static JsonArray meterReads(Call c, long acct) {
        JsonObject all = seed(c).getAsJsonObject("meterReads");
        if (!all.has(String.valueOf(acct))) all.add(String.valueOf(acct), new JsonArray());
        return all.getAsJsonArray(String.valueOf(acct));
    }

    // Sum, minimum, maximum and count of the daily values whose day starts in [start, end).
    private static double[] sum(JsonObject series, long start, long end) {
        long first = series.get("firstDay").getAsLong();
        JsonArray daily = series.getAsJsonArray("daily");
        double total = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        int n = 0;
        for (int i = 0; i < daily.size(); i++) {
            long day = dayStart(first, i);
            if (day < start || day >= end) continue;
            double v = daily.get(i).getAsDouble();
            total += v;
            min = Math.min(min, v);
            max = Math.max(max, v);
            n++;
        }
        return n == 0 ? null : new double[]{total, min, max, n};
    }

    private static long dayStart(long first, int i) {
        return LocalDate.ofInstant(Instant.ofEpochMilli(first), ZoneId.systemDefault()).plusDays(i)
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static JsonObject read(long start, long end, double[] s, boolean monthly) {
        JsonObject interval = new JsonObject();
        interval.addProperty("start", start);
        interval.addProperty("end", end);
        JsonObject metrics = new JsonObject();
        metrics.addProperty("total", s[0]);
        metrics.addProperty("minimum", s[1]);
        metrics.addProperty("maximum", s[2]);
        metrics.addProperty("average", s[0] / s[3]);
        metrics.addProperty("numReadings", (long) s[3]);
        JsonObject read = new JsonObject();
        read.add("interval", interval);
        read.addProperty("hasIntervals", true);
        read.add("metrics", metrics);
        if (monthly) {
            LocalDate d = LocalDate.ofInstant(Instant.ofEpochMilli(start), ZoneId.systemDefault());
            JsonObject month = new JsonObject();
            month.addProperty("year", d.getYear());
            month.addProperty("monthInt", d.getMonthValue());
            month.addProperty("month", d.getMonth().getDisplayName(TextStyle.SHORT, Locale.US));
            read.add("revenueMonth", month);
        }
        return read;
    }

    // MeterLocationReadingSummary of one meter holding these reads of one flow direction and unit, with their totals.
    private static JsonObject summary(JsonObject meter, String meterNumber, JsonArray reads, boolean tou, String flow, String uom) {
        JsonObject rs = new JsonObject();
        rs.addProperty("meterId", meterNumber); // ReadingSummary reads the meter number as meterId
        rs.addProperty("channel", 1);
        rs.addProperty("flowDirection", flow);
        rs.addProperty("industry", str(meter, "industry"));
        rs.addProperty("unitOfMeasure", uom);
        if (tou) {
            for (String k : new String[]{"rateScheduleRefType", "rateScheduleName", "color"}) rs.addProperty(k, str(meter, k));
        }
        double total = 0;
        long n = 0;
        for (JsonElement r : reads) {
            total += r.getAsJsonObject().getAsJsonObject("metrics").get("total").getAsDouble();
            n += r.getAsJsonObject().getAsJsonObject("metrics").get("numReadings").getAsLong();
        }
        JsonObject metrics = new JsonObject();
        metrics.addProperty("total", total);
        metrics.addProperty("numReadings", n);
        rs.add("metrics", metrics);
        rs.add("reads", reads);
        JsonArray readings = new JsonArray();
        readings.add(rs);
        JsonObject out = new JsonObject();
        out.addProperty("meterLocation", str(meter, "externalBaseId"));
        out.add("readings", readings);
        return out;
    }

    // The meter's seeded days of another series ("demand", "generation") with the meter's first day.
    private static JsonObject series(JsonObject meter, JsonArray daily) {
        JsonObject s = new JsonObject();
        s.add("firstDay", meter.get("firstDay"));
        s.add("daily", daily);
        return s;
    }

    // A meter's usage (FORWARD) over [startDateTime, endDateTime]; for a meter seeded with its
    // "generation", that as REVERSE and usage less generation as NET beside it; for a KW request,
    // the meter's daily peak "demand" instead, each read the highest of its days.
    private static Object graph(Call c) {
        String sl = c.path("sl");
        long acct = account(c, c.path("acct"));
        String uom = c.required("graphUnitOfMeasure");
        boolean demand = "KW".equals(uom);
        JsonArray out = new JsonArray();
        for (var e : seed(c).getAsJsonObject("meters").entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            if (!meters(c, sl, acct).contains(m)) continue;
            if (demand) {
                if (m.has("demand")) reads(c, m, e.getKey(), series(m, m.getAsJsonArray("demand")), "FORWARD", uom, out);
            } else if (uom.equals(str(m, "unitsOfMeasure"))) {
                reads(c, m, e.getKey(), m, "FORWARD", uom, out);
                if (!m.has("generation")) continue;
                JsonArray generation = m.getAsJsonArray("generation");
                JsonArray net = new JsonArray();
                for (int i = 0; i < generation.size(); i++) {
                    net.add(m.getAsJsonArray("daily").get(i).getAsDouble() - generation.get(i).getAsDouble());
                }
                reads(c, m, e.getKey(), series(m, generation), "REVERSE", uom, out);
                reads(c, m, e.getKey(), series(m, net), "NET", uom, out);
            }
        }
        return out;
    }

    // One read a day (ACTUAL, DAILY) or a calendar month (MONTHLY) of the series over [startDateTime, endDateTime].
    // A day ends a millisecond before the next begins, as the app's ranges do; a month (a billing
    // period to the app, whose end it takes as exclusive) ends at the next month's start.
    private static void reads(Call c, JsonObject m, String meterNumber, JsonObject series, String flow, String uom, JsonArray out) {
        long start = c.requiredLong("startDateTime");
        long end = c.requiredLong("endDateTime");
        boolean monthly = "MONTHLY".equals(c.required("timeFrame"));
        JsonArray reads = new JsonArray();
        ZoneId zone = ZoneId.systemDefault();
        LocalDate d = LocalDate.ofInstant(Instant.ofEpochMilli(start), zone);
        if (monthly) d = d.withDayOfMonth(1);
        while (d.atStartOfDay(zone).toInstant().toEpochMilli() <= end) {
            LocalDate next = monthly ? d.plusMonths(1) : d.plusDays(1);
            long from = d.atStartOfDay(zone).toInstant().toEpochMilli();
            long to = next.atStartOfDay(zone).toInstant().toEpochMilli();
            double[] s = sum(series, Math.max(from, start), Math.min(to, end + 1));
            if (s != null) reads.add(read(from, monthly ? to : to - 1, s, monthly));
            d = next;
        }
        // cost: the usage at the price per unit of the meter's rate schedule (seed "intervalReadings.rates")
        double rate = seed(c).getAsJsonObject("rates").get(str(m, "rateScheduleRefType")).getAsDouble();
        for (JsonElement r : reads) {
            JsonObject metrics = r.getAsJsonObject().getAsJsonObject("metrics");
            if ("KW".equals(uom)) metrics.add("total", metrics.get("maximum"));
            else metrics.addProperty("totalPrice", Math.round(metrics.get("total").getAsDouble() * rate * 100) / 100.0);
        }
        if (!reads.isEmpty()) out.add(summary(m, meterNumber, reads, false, flow, uom));
    }

    private static JsonArray columns(Call c) {
        JsonObject body = c.json();
        if (!body.has("columns")) throw new Fail(400, "No columns in the body");
        return body.getAsJsonArray("columns");
    }

    // One read a column of the body: the seeded days that start in it, under the meter's rate.
    private static Object tou(Call c) {
        long acct = account(c, c.path("acct"));
        JsonArray columns = columns(c);
        JsonArray out = new JsonArray();
        for (var e : seed(c).getAsJsonObject("meters").entrySet()) {
            JsonObject m = e.getValue().getAsJsonObject();
            if (!meters(c, c.path("sl"), acct).contains(m)) continue;
            JsonArray reads = new JsonArray();
            for (JsonElement col : columns) {
                long from = col.getAsJsonObject().get("start").getAsLong();
                long to = col.getAsJsonObject().get("end").getAsLong();
                double[] s = sum(m, from, to);
                if (s != null) reads.add(read(from, to, s, false));
            }
            if (!reads.isEmpty()) out.add(summary(m, e.getKey(), reads, true, "FORWARD", str(m, "unitsOfMeasure")));
        }
        return out;
    }

    // [{id: meter number}] of the login's meters (only the net meters when asked).
    private static Object meters(Call c, boolean netOnly) {
        if (!c.path("email").equalsIgnoreCase(str(c.user, "username"))) throw new Fail(403, "Not this login's e-mail");
        JsonArray out = new JsonArray();
        for (JsonObject a : c.state.accounts(c.user)) {
            for (JsonElement sl : a.getAsJsonObject("detail").getAsJsonArray("servLocs")) {
                for (JsonElement m : sl.getAsJsonObject().getAsJsonArray("meters")) {
                    if (netOnly && !m.getAsJsonObject().get("isNet").getAsBoolean()) continue;
                    JsonObject id = new JsonObject();
                    id.addProperty("id", str(m.getAsJsonObject(), "meterNumber"));
                    out.add(id);
                }
            }
        }
        return out;
    }

    // One TemperatureSummary a column: average, low and high of the zip code's seeded days in it,
    // seeded in Fahrenheit and sent in Celsius as the service sends them.
    private static Object weather(Call c) {
        String zip = c.required("zipCode");
        JsonObject temps = seed(c).getAsJsonObject("temperatures");
        JsonArray out = new JsonArray();
        if (!temps.has(zip)) return out;
        for (JsonElement col : columns(c)) {
            long from = col.getAsJsonObject().get("start").getAsLong();
            double[] s = sum(temps.getAsJsonObject(zip), from, col.getAsJsonObject().get("end").getAsLong());
            if (s == null) continue;
            JsonObject t = new JsonObject();
            t.addProperty("dateTime", from);
            t.addProperty("zipCode", zip);
            t.add("avgRead", temperature(from, s[0] / s[3]));
            t.add("lowRead", temperature(from, s[1]));
            t.add("highRead", temperature(from, s[2]));
            out.add(t);
        }
        return out;
    }

    private static JsonObject temperature(long at, double value) {
        JsonObject r = new JsonObject();
        r.addProperty("dateTime", at);
        r.addProperty("temperature", Math.round((value - 32) * 5 / 9 * 10) / 10.0);
        return r;
    }

    // The Bidgely-eligible locations (BidgelyEligibleAccountInfo, seed "intervalReadings.bidgelyEligible")
    // of the login's accounts; the path is chosen here (the app's code does not show it).
    private static Object bidgelyEligible(Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed(c).getAsJsonArray("bidgelyEligible")) {
            long acct = e.getAsJsonObject().get("accountId").getAsLong();
            if (c.state.accounts(c.user).stream().anyMatch(a -> State.acctNbr(a) == acct)) out.add(e);
        }
        return out;
    }

    // HomeScreenUsage: this month so far, last month and the same month a year ago, summed.
    private static Object overview(Call c) {
        long acct = account(c, c.path("acct"));
        ZoneId zone = ZoneId.systemDefault();
        LocalDate month = LocalDate.now(zone).withDayOfMonth(1);
        JsonObject out = new JsonObject();
        out.addProperty("account", String.valueOf(acct));
        out.addProperty("serviceLocation", c.path("sl"));
        out.addProperty("industry", c.path("industry"));
        String[] names = {"current", "lastMonth", "lastYear"};
        String[] types = {"CURRENT", "LAST_MONTH", "LAST_YEAR"};
        LocalDate[] starts = {month, month.minusMonths(1), month.minusYears(1)};
        double[] totals = new double[3];
        for (int i = 0; i < 3; i++) {
            long from = starts[i].atStartOfDay(zone).toInstant().toEpochMilli();
            long to = starts[i].plusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli();
            String uom = null;
            for (JsonObject m : meters(c, c.path("sl"), acct)) {
                if (!c.path("industry").equalsIgnoreCase(str(m, "industry"))) continue;
                double[] s = sum(m, from, to);
                if (s != null) totals[i] += s[0];
                uom = str(m, "unitsOfMeasure");
            }
            JsonObject u = new JsonObject();
            u.addProperty("month", starts[i].getMonthValue());
            u.addProperty("year", starts[i].getYear());
            u.addProperty("usage", Math.round(totals[i]));
            u.addProperty("type", types[i]);
            JsonArray uoms = new JsonArray();
            if (uom != null) uoms.add(uom);
            u.add("unitsOfMeasure", uoms);
            out.add(names[i], u);
        }
        if (totals[1] > 0) out.addProperty("percentChange", (totals[0] - totals[1]) / totals[1] * 100);
        return out;
    }

    // ConsumerReadMeterSummary posted: the read becomes the meter's unprocessed read; answers
    // ConsumerReadMeterResponse {summary}.
    private static Object submitRead(Call c) {
        JsonObject posted = c.json();
        long acct = account(c, String.valueOf(str(posted, "accountNumber")));
        if (!posted.has("presentMeterReading") || posted.get("presentMeterReading").isJsonNull()) {
            throw new Fail(400, "No presentMeterReading");
        }
        JsonObject stored = null;
        for (JsonElement r : meterReads(c, acct)) {
            if (String.valueOf(str(r.getAsJsonObject(), "meter")).equals(str(posted, "meter"))) stored = r.getAsJsonObject();
        }
        if (stored == null) throw new Fail(404, "No meter " + str(posted, "meter") + " on account " + acct);
        long date = posted.has("presentReadingDate") && !posted.get("presentReadingDate").isJsonNull()
                ? posted.get("presentReadingDate").getAsLong() : System.currentTimeMillis();
        stored.addProperty("unprocessedMeterReading", posted.get("presentMeterReading").getAsLong());
        stored.addProperty("unprocessedReadingDate", date);
        stored.addProperty("transactionId", c.state.nextTranId());
        JsonObject out = new JsonObject();
        out.add("summary", stored);
        return out;
    }
}
