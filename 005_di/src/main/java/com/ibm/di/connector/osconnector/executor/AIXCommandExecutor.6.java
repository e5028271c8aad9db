package com.ibm.di.connector.osconnector.executor;
import com.ibm.di.entry.Entry;
import java.sql.Date;

/**
 * Turns one row of AIX user data into an Entry: element 0 is the user name, the middle elements
 * are key=value pairs, and the last six elements are positional fields.
 */
public class AIXCommandExecutor extends CommandExecutor {

	@Override
	protected Entry getEntryFromCurrent(String[] current) {
		Entry e = new Entry();
		int loginRetries = 0;
		int unsuccessful_login_count = 0;
		String account_locked = "";
		boolean accountlockedFlag = true;
		try {
			e.setAttribute("objectclass", UserAccount);
			e.setAttribute("eruid", current[0]);

			// Indices 1 to length-6 are read as key=value pairs. With fewer than six elements the
			// loop does not run, and the positional read below throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 1; i < current.length - 5; i++) {
				// Keys match exactly after trimming. A value such as "shell=" splits to one
				// element, since split drops trailing empty strings, so the length > 1 test skips
				// keys with empty values.
				String attributename[] = current[i].split("=");
				if (attributename[0].trim().equals("id")
						&& attributename.length > 1) {
					// 2^32, used to map unsigned UIDs above the int range to negative values
					Long maxRange = new Long("4294967296");
					// A non-numeric id throws NumberFormatException, which ends parsing with
					// STATUSCODE 3.
					Long tmpUID = new Long(attributename[1].trim());
					// UIDs below Integer.MAX_VALUE are kept as text. Larger ones are shifted down
					// by 2^32, for example 4294967294 - 4294967296 = -2.
					if (tmpUID < Integer.MAX_VALUE) {
						e.setAttribute("erPosixUid", attributename[1].trim());
					} else {
						String ConvertedUID = new Long(tmpUID - maxRange)
								.toString();
						e.setAttribute("erPosixUid", ConvertedUID);
					}
				} else if (attributename[0].trim().equals("gecos")
						&& attributename.length > 1) {
					// Takes everything after the first '=' and does not trim it, so a gecos or
					// home value that itself contains '=' is kept whole. split("=") would cut it
					// off.
					int nIndex = current[i].indexOf("=");
					e.setAttribute("erPosixGecos", current[i]
							.substring(nIndex + 1));
				} else if (attributename[0].trim().equals("home")
						&& attributename.length > 1) {
					int nIndex = current[i].indexOf("=");
					e.setAttribute("erPosixHomeDir", current[i]
							.substring(nIndex + 1));
				} else if (attributename[0].trim().equals("shell")
						&& attributename.length > 1) {
					e.setAttribute("erPosixShell", attributename[1].trim());
				} else if (attributename[0].trim().equals("pgrp")
						&& attributename.length > 1) {
					e
							.setAttribute("erPosixPrimaryGroup",
									attributename[1].trim());
				} else if (attributename[0].trim().equals("groups")
						&& attributename.length > 1) {
					// Comma lists become a multi-valued attribute: the first item through
					// setAttribute, the rest appended. Items are not trimmed, and "a,,b" gives an
					// empty middle value.
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixSecondGroup", segrp[k]);
						else
							e.addAttributeValue("erPosixSecondGroup", segrp[k]);
					}
				} else if (attributename[0].trim().equals("roles")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixRoles", segrp[k]);
						else
							e.addAttributeValue("erPosixRoles", segrp[k]);
					}
				} else if (attributename[0].trim().equals("login")
						&& attributename.length > 1) {
					// Only "true", in any case, maps to "1". Any other value maps to "0".
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixLoginAllowed", "1");
					} else {
						e.setAttribute("erPosixLoginAllowed", "0");
					}
				} else if (attributename[0].trim().equals("su")
						&& attributename.length > 1) {
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixSuAllowed", "1");
					} else {
						e.setAttribute("erPosixSuAllowed", "0");
					}
				} else if (attributename[0].trim().equals("rlogin")
						&& attributename.length > 1) {
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixRLoginAllowed", "1");
					} else {
						e.setAttribute("erPosixRLoginAllowed", "0");
					}
				} else if (attributename[0].trim().equals("daemon")
						&& attributename.length > 1) {
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixDaemonAllowed", "1");
					} else {
						e.setAttribute("erPosixDaemonAllowed", "0");
					}
				} else if (attributename[0].trim().equals("admin")
						&& attributename.length > 1) {
					if (attributename[1].trim().equalsIgnoreCase("true")) {
						e.setAttribute("erPosixAdminUser", "1");
					} else {
						e.setAttribute("erPosixAdminUser", "0");
					}
				} else if (attributename[0].trim().equals("sugroups")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixSuGroup", segrp[k]);
						else
							e.addAttributeValue("erPosixSuGroup", segrp[k]);
					}
				} else if (attributename[0].trim().equals("admgroups")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixAdmGroups", segrp[k]);
						else
							e.addAttributeValue("erPosixAdmGroups", segrp[k]);
					}
				} else if (attributename[0].trim().equals("tpath")
						&& attributename.length > 1) {
					e.setAttribute("erPosixTrustedPath", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("ttys")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixValidTtys", segrp[k]);
						else
							e.addAttributeValue("erPosixValidTtys", segrp[k]);
					}
				} else if (attributename[0].trim().equals("expires")
						&& attributename.length > 1) {
					// Only a 10-character value is converted. Characters 0-1 become the month, 2-3
					// the day and 8-9 the two-digit year, and 4-7 are ignored. Any other length
					// leaves erPosixExpireDate unset.
					if (attributename[1].trim().length() == 10) {
						String exp = attributename[1].trim();
						String exp1 = "";
						// Two-digit years 00-38 become 20xx and 39-99 become 19xx, for example
						// "0131000025" gives "2025-01-31". A non-numeric year throws
						// NumberFormatException.
						if (Integer.parseInt(exp.substring(8)) < 39)
							exp1 += "20";
						else
							exp1 += "19";
						exp1 += exp.substring(8);
						exp1 += "-";
						exp1 += exp.substring(0, 2);
						exp1 += "-";
						exp1 += exp.substring(2, 4);
						e.setAttribute("erPosixExpireDate", exp1);
					}
				} else if (attributename[0].trim().equals("auth1")
						&& attributename.length > 1) {
					logMessage("auth1 in method getEntryFromCurrent() "
							+ attributename[1].trim());
					String auths[] = attributename[1].split(",");
					for (int k = 0; k < auths.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixAuth1",
									auths[k]);
						else
							e.addAttributeValue("erPosixAuth1",
									auths[k]);
					}
				} else if (attributename[0].trim().equals("auth2")
						&& attributename.length > 1) {
					logMessage("auth2 in method getEntryFromCurrent() "
							+ attributename[1].trim());
					String auths[] = attributename[1].split(",");
					for (int k = 0; k < auths.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixAuth2",
									auths[k]);
						else
							e.addAttributeValue("erPosixAuth2",
									auths[k]);
					}
				} else if (attributename[0].trim().equals("umask")
						&& attributename.length > 1) {
					String ConvUMask = convertUmaskResToTIM(attributename[1]
							.trim());
					e.setAttribute("erPosixUmask", ConvUMask);
				} else if (attributename[0].trim().equals("registry")
						&& attributename.length > 1) {
					e.setAttribute("erPosixRegistry", attributename[1].trim());
				} else if (attributename[0].trim().equals("SYSTEM")
						&& attributename.length > 1) {
					e.setAttribute("erPosixAuthGrammar", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("logintimes")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixLoginTimes", segrp[k]);
						else
							e.addAttributeValue("erPosixLoginTimes", segrp[k]);
					}
				} else if (attributename[0].trim().equals("loginretries")
						&& attributename.length > 1) {
					e.setAttribute("erPosixLoginRetries", attributename[1]
							.trim());
					// Kept for the account-status check after the loop, so loginretries and
					// unsuccessful_login_count may appear in any order.
					loginRetries = Integer.parseInt(attributename[1].trim());
				} else if (attributename[0].trim().equals(
						"unsuccessful_login_count")
						&& attributename.length > 1) {
					unsuccessful_login_count = Integer
							.parseInt(attributename[1].trim());
				} else if (attributename[0].trim().equals("pwdwarntime")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdWarnAge", attributename[1].trim());
				} else if (attributename[0].trim().equals("account_locked")
						&& attributename.length > 1) {
					account_locked = attributename[1].trim();
					accountlockedFlag = false;
				} else if (attributename[0].trim().equals("minage")
						&& attributename.length > 1) {
					e.setAttribute("erPosixMinPwdAge", attributename[1].trim());
				} else if (attributename[0].trim().equals("maxage")
						&& attributename.length > 1) {
					e.setAttribute("erPosixMaxPwdAge", attributename[1].trim());
				} else if (attributename[0].trim().equals("maxexpired")
						&& attributename.length > 1) {
					e
							.setAttribute("erPosixPwdMaxAge", attributename[1]
									.trim());
				} else if (attributename[0].trim().equals("minalpha")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdMinAlphaChar",
							attributename[1].trim());
				} else if (attributename[0].trim().equals("minother")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdMinOtherChar",
							attributename[1].trim());
				} else if (attributename[0].trim().equals("mindiff")
						&& attributename.length > 1) {
					e
							.setAttribute("erPosixPwdMinDiff", attributename[1]
									.trim());
				} else if (attributename[0].trim().equals("maxrepeats")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdMaxRepeats", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("minlen")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdMinLen", attributename[1].trim());
				} else if (attributename[0].trim().equals("histexpire")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdHistoryExpire", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("histsize")
						&& attributename.length > 1) {
					e.setAttribute("erPosixPwdHistory", attributename[1].trim());
				} else if (attributename[0].trim().equals("pwdchecks")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixPwdCheck", segrp[k]);
						else
							e.addAttributeValue("erPosixPwdCheck", segrp[k]);
					}
				} else if (attributename[0].trim().equals("dictionlist")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixPwdDiction", segrp[k]);
						else
							e.addAttributeValue("erPosixPwdDiction", segrp[k]);
					}

				} else if (attributename[0].trim().equals("fsize")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftFileSize", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("cpu")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftCPU", attributename[1].trim());
				} else if (attributename[0].trim().equals("data")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftData", attributename[1].trim());
				} else if (attributename[0].trim().equals("stack")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftStack", attributename[1].trim());
				} else if (attributename[0].trim().equals("core")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftCore", attributename[1].trim());
				} else if (attributename[0].trim().equals("rss")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftRss", attributename[1].trim());
				} else if (attributename[0].trim().equals("nofiles")
						&& attributename.length > 1) {
					e.setAttribute("erPosixSoftNoFiles", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("fsize_hard")
						&& attributename.length > 1) {
					e
							.setAttribute("erPosixHardFileSize", attributename[1]
									.trim());
				} else if (attributename[0].trim().equals("cpu_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardCPU", attributename[1].trim());
				} else if (attributename[0].trim().equals("data_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardData", attributename[1].trim());
				} else if (attributename[0].trim().equals("stack_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardStack", attributename[1].trim());
				} else if (attributename[0].trim().equals("core_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardCore", attributename[1].trim());
				} else if (attributename[0].trim().equals("rss_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardRss", attributename[1].trim());
				} else if (attributename[0].trim().equals("nofiles_hard")
						&& attributename.length > 1) {
					e.setAttribute("erPosixHardNoFiles", attributename[1]
							.trim());
				} else if (attributename[0].trim().equals("time_last_login")
						&& attributename.length > 1) {
					// The value is in seconds and is scaled to milliseconds.
					// java.sql.Date.toString prints yyyy-mm-dd in the JVM's default time zone, for
					// example 86400 gives 86,400,000 ms.
					String s = new Date(Long
							.parseLong(attributename[1].trim()) * 1000)
							.toString();
					e.setAttribute("erPosixLastAccessDate", s);
				} else if (attributename[0].trim().equals("auditclasses")
						&& attributename.length > 1) {
					String segrp[] = attributename[1].split(",");
					for (int k = 0; k < segrp.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixAuditClasses", segrp[k]);
						else
							e.addAttributeValue("erPosixAuditClasses", segrp[k]);
					}
				} else if (attributename[0].trim().equals("hostsallowedlogin")
						&& attributename.length > 1) {
					// Like gecos, this uses the text after the first '=' so that host names keep
					// any '=' they contain.
					int nIndex = current[i].indexOf("=");
					String listOfHosts = current[i].substring(nIndex + 1);
					String[] hosts = listOfHosts.split(",");
					for (int k = 0; k < hosts.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixHostsAllowedLogin",
									hosts[k]);
						else
							e.addAttributeValue("erPosixHostsAllowedLogin",
									hosts[k]);
					}
				} else if (attributename[0].trim().equals("hostsdeniedlogin")
						&& attributename.length > 1) {
					int nIndex = current[i].indexOf("=");
					current[i].substring(nIndex + 1);
					String[] hosts = attributename[1].split(",");
					for (int k = 0; k < hosts.length; k++) {
						if (k == 0)
							e.setAttribute("erPosixHostsDeniedLogin", hosts[k]);
						else
							e.addAttributeValue("erPosixHostsDeniedLogin",
									hosts[k]);
					}
				}
			}
			// erAccountStatus is set only when an account_locked key was present. Otherwise it is
			// left unset, whatever the retry counts are.
			if (!accountlockedFlag) {
				// Locked ("1") if account_locked is true, or if retries are limited and used up.
				// For example, loginretries=3 with 3 failures gives "1". loginretries=0 turns the
				// retry test off.
				if (account_locked.equalsIgnoreCase("true"))
					e.setAttribute("erAccountStatus", "1");
				else if ((loginRetries <= unsuccessful_login_count)
						&& (loginRetries > 0))
					e.setAttribute("erAccountStatus", "1");
				else
					e.setAttribute("erAccountStatus", "0");
			}

			// The trailing fields are read by fixed offset from the end. An empty field leaves its
			// attribute unset. Emptiness is tested before trimming, so a blank-only field still
			// counts as present.
			if (current[current.length - 6].length() > 0) {
				String ConvUMask = convertUmaskResToTIM(
						toHomeDirPermsNumberFormat(current[current.length - 6]
										.trim()));
				e.setAttribute("erPosixPerHomeDir", ConvUMask);
			}
			// This offset holds the password last-change value. It must parse as an int, so a
			// value beyond the int range fails the row with STATUSCODE 3.
			if (current[current.length - 5].length() > 0) {
				debugMessage("Current attribute is PASSWD_LAST_CHANGE"
						+ current[current.length - 5]);
				String cdate = current[current.length - 5].trim();
				// rejects a non-numeric value with NumberFormatException
				Integer.parseInt(cdate);
				if (cdate.equalsIgnoreCase("0")) {
					e.setAttribute("erPosixPwdLastChange", "0");
				} else {
					e.setAttribute("erPosixPwdLastChange", cdate);
				}
			}
			if (current[current.length - 4].length() > 0) {
				e.setAttribute("erPosixAT", current[current.length - 4].trim());
			}
			if (current[current.length - 3].length() > 0) {
				e.setAttribute("erPosixCron", current[current.length - 3]
						.trim());
			}
			// Force-change is "1" whenever the flags field contains ADMCHG anywhere. Otherwise it
			// is "0".
			if (current[current.length - 2].length() > 0) {
				if (current[current.length - 2].indexOf("ADMCHG") == -1)
					e.setAttribute("erPosixForcePwdChange", "0");
				else
					e.setAttribute("erPosixForcePwdChange", "1");
			}
			// Reached only when every step above succeeded.
			e.setProperty("STATUSCODE", new Integer(1));
		} catch (ArrayIndexOutOfBoundsException ae) {
			logMessage(" ***** ArrayIndexOutOfBoundsException ocurred because of invalid data **** ");
			e.setProperty("STATUSCODE", new Integer(3));
			e.setProperty("REASONCODE", new Integer(100));
		} catch (java.lang.NumberFormatException ne) {
			debugMessage("Inside the NumberFormatException ");
			e.setProperty("STATUSCODE", new Integer(3));
			e.setProperty("REASONCODE", new Integer(100));
		}

		return e;
	}


}
