/*
 * A single shared instance reads a currency table from the classpath resource currency-table.csv
 * when it is built, keyed by currency code, and answers lookups by Currency or as a sorted set.
 * Calendar helpers move a date forward by plain days or by working days. A working day is one
 * whose weekday is not flagged in the CalendarDescriptor's free-weekday array and that matches
 * none of its holidays. The overloads taking milliseconds wrap the value in a Calendar in the
 * default time zone and delegate to the Calendar versions.
 */
package com.syrolix.afaire.datamodelimpl.xml.services;

import com.syrolix.afaire.datamodel.v1.objects.CalendarDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.FreeDayTypes;
import com.syrolix.afaire.datamodel.v1.objects.HolidayDescriptor;
import com.syrolix.afaire.datamodel.v1.objects.ISOCurrencyDescriptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Holds reference data: ISO currencies and calendar helpers.
 */
public class ReferenceDataServiceImpl {
	/**
	 * Created when the class is initialised, so the CSV is read once, before the first getInstance
	 * call returns.
	 */
	private static ReferenceDataServiceImpl ourInstance = new ReferenceDataServiceImpl();
	/**
	 * Keyed by the third CSV column; a later row with the same code replaces the earlier
	 * descriptor.
	 */
	private Map<String, ISOCurrencyDescriptor> currencies;
	/**
	 * Built from the map values on the first call to getCurrencyDescriptors and then returned as
	 * is, ordered by the descriptors' own comparison; descriptors that compare equal keep only one
	 * entry.
	 */
	private TreeSet<ISOCurrencyDescriptor> isoCurrencyDescriptors;

	public static ReferenceDataServiceImpl getInstance() {
		return ourInstance;
	}

	private ReferenceDataServiceImpl() {
		initCurrencies();
	}

	private void initCurrencies() {
		// The outer loop reads the first line and the inner loop parses a line and then reads the
		// next; both stop at end of stream or on the first IOException.
		boolean cont = true;
		currencies = new HashMap();
		final InputStream resourceAsStream = ReferenceDataServiceImpl.class.getClassLoader().getResourceAsStream("currency-table.csv");
		final InputStreamReader inputReader = new InputStreamReader(resourceAsStream);
		final BufferedReader lineReader = new BufferedReader(inputReader);
		try {
		while (cont) {
			String readLine = null;
			try {
				readLine = lineReader.readLine();
				cont = readLine != null;
			} catch (IOException e) {
				cont = false;
			}
			while (cont) {
				// A row needs at least four fields (unused, name, code, numeric code), or
				// nextToken throws NoSuchElementException; StringTokenizer skips empty fields, so
				// an empty column shifts the ones after it left.
				StringTokenizer tokenizer = new StringTokenizer(readLine, ",");
				// first column is not used
				tokenizer.nextToken();
				String currencyName = tokenizer.nextToken();
				String currencyCode = tokenizer.nextToken();
				int codeNum = 0;
				try {
					codeNum = Integer.parseInt(tokenizer.nextToken());
				} catch (NumberFormatException e) {
					// A numeric code that is not an integer is kept as -1, so the row still gets a
					// descriptor.
					codeNum = -1;
				}
				final ISOCurrencyDescriptor currencyDescriptor = new ISOCurrencyDescriptor(currencyCode, currencyName, codeNum);
				currencies.put(currencyCode, currencyDescriptor);
				try {
					readLine = lineReader.readLine();
					cont = readLine != null;
				} catch (IOException e) {
					cont = false;
				}
			}
		}
		} finally {
			try {
				lineReader.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}


	public SortedSet<ISOCurrencyDescriptor> getCurrencyDescriptors() {
		if (isoCurrencyDescriptors == null) {
			isoCurrencyDescriptors = new TreeSet<ISOCurrencyDescriptor>(currencies.values());
		}
		return isoCurrencyDescriptors;
	}

	/**
	 * Returns null for a currency whose code is not in the table.
	 */
	public ISOCurrencyDescriptor getCurrencyDescriptor(Currency currency) {
		return currencies.get(currency.getCurrencyCode());
	}

	/**
	 * Add days to a start date without care of calendar.
	 *
	 * @param start Start date
	 * @param days  numer of day to add
	 * @return The resulting end date
	 */
	public Date countDays(Date start, final int days) {
		// Zero returns the same Date object, while a negative count skips the loop and returns a
		// new Date equal to start; for example, 3 days from a Friday gives the Monday, with
		// weekends counted.
		if (days == 0)
			return start;
		final Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(start);
		int cptDays = days;
		while (cptDays > 0) {
			startCalendar.add(Calendar.DAY_OF_YEAR, 1);
			cptDays--;
		}
		return startCalendar.getTime();
	}

	/**
	 * Add working days to a start data and pass non working days or hollidays.
	 *
	 * @param start         Start date
	 * @param days          numer of day to add
	 * @param startWorkable true if the start date counts as the first working day.
	 * @return The resulting end date
	 */
	public Date countWorkingDays(final CalendarDescriptor calendarDescriptor, Date start, final int days, final boolean startWorkable) {
		// Example with Saturday and Sunday free and no holidays, starting Friday with 3 days:
		// without startWorkable the loop visits Saturday (skipped to Monday), Tuesday and
		// Wednesday, so the result is Wednesday; with startWorkable, Friday itself counts, so the
		// result is Tuesday.
		final Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(start);
		int cptDays = days;
		if (startWorkable) {
			cptDays--;
			skipNotWorkingDays(calendarDescriptor,startCalendar);
		}
		while (cptDays > 0) {
			startCalendar.add(Calendar.DAY_OF_YEAR, 1);
			skipNotWorkingDays(calendarDescriptor,startCalendar);
			cptDays--;
		}
		return startCalendar.getTime();
	}


	public void skipNotWorkingDays(final CalendarDescriptor calendarDescriptor, final Calendar startCalendar) {
		// Steps forward one day until it reaches a day that is neither a free weekday nor any
		// holiday, so the descriptor needs at least one weekday not flagged free.
		while (isNotWorkingDay(calendarDescriptor, startCalendar) || isHolliday(calendarDescriptor, startCalendar)) {
			startCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}
	}

	public boolean isNotWorkingDay(CalendarDescriptor calendarDescriptor, Calendar startCalendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is Sunday and the array
		// needs seven entries.
		if (calendarDescriptor.getFreeWeekDays()[startCalendar.get(Calendar.DAY_OF_WEEK) - 1])
			return true;
		return false;
	}

	public boolean isPublicHolliday(CalendarDescriptor calendarDescriptor, Calendar startCalendar) {
		for (HolidayDescriptor holidayDescriptor : (List<HolidayDescriptor>) (List) calendarDescriptor.getHolydays()) {
			if (holidayDescriptor.sameDay(startCalendar) && holidayDescriptor.getType() == FreeDayTypes.PUBLIC_NOLIDAY) {
				return true;
			}
		}
		return false;
	}

	public boolean isCompanyHolliday(CalendarDescriptor calendarDescriptor, Calendar startCalendar) {
		for (HolidayDescriptor holidayDescriptor : (List<HolidayDescriptor>) (List) calendarDescriptor.getHolydays()) {
			if (holidayDescriptor.sameDay(startCalendar) && holidayDescriptor.getType() == FreeDayTypes.COMPANY_HOLIDAY) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches a holiday of any type, unlike the two typed checks above.
	 */
	public boolean isHolliday(CalendarDescriptor calendarDescriptor, Calendar startCalendar) {
		for (HolidayDescriptor holidayDescriptor : (List<HolidayDescriptor>) (List) calendarDescriptor.getHolydays()) {
			if (holidayDescriptor.sameDay(startCalendar)) {
				return true;
			}
		}
		return false;
	}




	public String getHollidayDescription( CalendarDescriptor calendarDescriptor,long dateInMillis) {
		final Calendar date = Calendar.getInstance();
		date.setTimeInMillis(dateInMillis);
		return getHollidayDescription(calendarDescriptor, date);
	}

	/**
	 * Uses the first holiday in list order that falls on the date and prefixes its name by type;
	 * returns null when none matches.
	 */
	public String getHollidayDescription( CalendarDescriptor calendarDescriptor,Calendar date) {
		for (HolidayDescriptor holidayDescriptor : (List<HolidayDescriptor>) (List) calendarDescriptor.getHolydays()) {
			if (holidayDescriptor.sameDay(date)) {
				String prefix;
				switch (holidayDescriptor.getType()) {
					case COMPANY_HOLIDAY:
						prefix = "Company holiday";
						break;
					case PUBLIC_NOLIDAY:
						prefix = "Public holiday";
						break;
					default:
						prefix = "Holiday";
				}
				return prefix + ": " + holidayDescriptor.getName();
			}
		}
		return null;
	}


	public boolean isNotWorkingDay(final CalendarDescriptor calendarDescriptor, long dateInMillis) {
		final Calendar date = Calendar.getInstance();
		date.setTimeInMillis(dateInMillis);
		return isNotWorkingDay(calendarDescriptor, date);
	}

	public boolean isHolliday(final CalendarDescriptor calendarDescriptor, long dateInMillis) {
		final Calendar date = Calendar.getInstance();
		date.setTimeInMillis(dateInMillis);
		return isHolliday(calendarDescriptor, date);
	}


	public boolean isSameDay(Date time1, Date time2) {
		final Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(time1);
		final Calendar calendar2 = Calendar.getInstance();
		calendar2.setTime(time2);
		// Compares day, month and year in the default time zone, so the time of day is ignored.
		return calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
	}
}
