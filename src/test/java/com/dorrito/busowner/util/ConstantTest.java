/*
 * Checks the static helpers of Constant against fixed inputs: the report date-range rule, how
 * amounts are formatted, how dates are converted between patterns, and how text is taken out of
 * Retrofit responses. Each test calls the helpers directly and shares no state.
 */
package com.dorrito.busowner.util;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the report filters and every amount and date on screen rest on.
 */
public class ConstantTest {

    @Test
    public void reportRangeIsAtMostFourDaysForward() {
        assertTrue(Constant.isAllowedReportRange("2026-03-01", "2026-03-01"));
        // 1 to 4 March is four days counting both ends and passes, while 1 to 5 March would be
        // five days and fails.
        assertTrue(Constant.isAllowedReportRange("2026-03-01", "2026-03-04"));
        assertFalse(Constant.isAllowedReportRange("2026-03-01", "2026-03-05"));
        // An end date before the start date is rejected.
        assertFalse(Constant.isAllowedReportRange("2026-03-04", "2026-03-01"));
        // This range crosses the end of February 2026 (28 days), so 27 February to 2 March is four
        // days. The rule therefore counts calendar days and does not subtract day-of-month
        // numbers.
        assertTrue(Constant.isAllowedReportRange("2026-02-27", "2026-03-02"));
        // An empty start date gives false instead of an exception.
        assertFalse(Constant.isAllowedReportRange("", "2026-03-01"));
    }

    @Test
    public void amountsGetTwoDecimalsAndSeparators() {
        assertEquals("1,500.00", Constant.getFormattedAmount("1500"));
        assertEquals("12.50", Constant.getFormattedAmount("12.5"));
        // The third decimal rounds away, and the thousands grouping still works after the minus
        // sign.
        assertEquals("-1,234,567.89", Constant.getFormattedAmount("-1234567.891"));
        // Text that is not a number comes back unchanged.
        assertEquals("n/a", Constant.getFormattedAmount("n/a"));
    }

    @Test
    public void datesAreReadWithTheirPatternAndShownAsDayMonthYear() {
        assertEquals("07/03/2026", Constant.getAppFormatDate("yyyy-MM-dd", "2026-03-07"));
        // The two-digit year 26 is read as 2026 and written with four digits.
        assertEquals("07/03/2026", Constant.getAppFormatDate("dd/MM/yy", "07/03/26"));
        assertEquals("2026-03-07", Constant.getFormattedDate("dd-MM-yyyy", "07-03-2026", "yyyy-MM-dd"));
        // A date that does not match the given pattern comes back as it was passed in.
        assertEquals("2026-03-07", Constant.getAppFormatDate("dd/MM/yy", "2026-03-07"));
        // An impossible date such as 31 February comes back unchanged instead of rolling over into
        // March.
        assertEquals("31-02-2026", Constant.getFormattedDate("dd-MM-yyyy", "31-02-2026", "yyyy-MM-dd"));
    }

    @Test
    public void responsesGiveTheirBodyOrErrorText() {
        MediaType objJson = MediaType.parse("application/json");
        assertEquals("{\"summary\":\"5\"}", Constant.getParseResponse(null,
                Response.success(ResponseBody.create(objJson, "{\"summary\":\"5\"}"))));
        // A 401 response still yields its error body text.
        assertEquals("{\"isSuccess\":false}", Constant.getParseResponse(null,
                Response.<ResponseBody>error(401, ResponseBody.create(objJson, "{\"isSuccess\":false}"))));
        // A successful response with no body gives an empty string.
        assertEquals("", Constant.getParseResponse(null, Response.<ResponseBody>success(null)));
    }
}
