/*
 * Holds a date and time as six short fields and turns them into slash- and colon-separated text.
 * Date parts start at 0 and time parts at INVALID_TIME, so an untouched object shows which parts
 * were never set. Setters store any value without range checks.
 */
package jp.co.torvora.receipt.data;

import java.io.Serializable;

/**
 * 日時情報格納クラス
 */
public class DateInfo implements Serializable {
    private static final long serialVersionUID = -8789571353172686784L;

    /**
     * Selectors for getDateString; any other value makes it return an empty string.
     */
    public static final int FORMAT_DATE = 0;
    public static final int FORMAT_TIME = 1;
    public static final int FORMAT_DATETIME = 2;
    /**
     * Out of range for hours, minutes and seconds, so it marks a time part as unset.
     */
    public static final int INVALID_TIME = 99;

    private short			year;				//	年
    private short			month;				//	月
    private short			day;				//	日
    private short			hour;				//	時
    private short			minute;				//	分
    private short			second;				//	秒

    /**
     * コンストラクタ
     */
    public DateInfo() {
        year = 0;				//	年
        month = 0;				//	月
        day = 0;				//	日
        hour = INVALID_TIME;		//	時
        minute = INVALID_TIME;	//	分
        second = INVALID_TIME;	//	秒
    }

    /**
     * 年月日時分秒をStringに変換
     * @param format FORMAT_DATE, FORMAT_TIME, FORMAT_DATETIME
     * @return 年月日時分秒
     */
    public String getDateString(int format) {
        // Builds both the date and the time text first, then picks by format. Each part is
        // zero-padded, the year to four digits and the others to two. A fresh object with
        // FORMAT_DATETIME gives 0000/00/00 99:99:99.
        String date, time;
        date = time = "";
        String str_year;
        String str_month;
        String str_day;
        String str_hour;
        String str_min;
        String str_sec;
        str_year = String.format("%04d", year);
        str_month = String.format("%02d", month);
        str_day = String.format("%02d", day);
        str_hour = String.format("%02d", hour);
        str_min = String.format("%02d", minute);
        str_sec = String.format("%02d", second);

        date = str_year + "/" + str_month + "/" + str_day;
        time = str_hour + ":" + str_min + ":" + str_sec;
        if (FORMAT_DATETIME == format) {
            return (date + " " + time);
        }
        else if (FORMAT_DATE == format) {
            return date;
        }
        else if (FORMAT_TIME == format) {
            return time;
        }
        else {
            // Unknown format codes yield an empty string rather than an exception.
            return "";
        }
    }

    /**
     * 日
     * @return
     */
    public short getDay() {
        return day;
    }

    /**
     * 時
     * @return
     */
    public short getHour() {
        return hour;
    }

    /**
     * 分
     * @return
     */
    public short getMinute() {
        return minute;
    }

    /**
     * 月
     * @return
     */
    public short getMonth() {
        return month;
    }

    /**
     * 秒
     * @return
     */
    public short getSecond() {
        return second;
    }

    /**
     * 年
     * @return
     */
    public short getYear() {
        return year;
    }

    /**
     * 日
     * @param iday
     */
    public void setDay(short iday) {
        // No check that the day fits the month; the value is stored as is, as in every setter
        // here.
        day = iday;
    }

    /**
     * 時
     * @param ihour
     */
    public void setHour(short ihour) {
        hour = ihour;
    }

    /**
     * 分
     * @param iminute
     */
    public void setMinute(short iminute) {
        minute = iminute;
    }

    /**
     * 月
     * @param imonth
     */
    public void setMonth(short imonth) {
        month = imonth;
    }

    /**
     * 秒
     * @param isecond
     */
    public void setSecond(short isecond) {
        second = isecond;
    }

    /**
     * 年
     * @param iyear
     */
    public void setYear(short iyear) {
        year = iyear;
    }
}
