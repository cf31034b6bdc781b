/*
 * Holds SNMP statistics as 31 named StatCounter fields plus one boolean flag, each exposed through
 * bean-style accessors. Every counter has a get, set and add method, and each of these simply
 * delegates to its StatCounter, so all counting logic lives in that class rather than here. The
 * only hand-written logic is in setSnmpEnableAuthenTraps, which stores the flag and reports the
 * change through the inherited firePropertyChange. Both the constructor and that setter branch on
 * the shared static TrapPduBase.checkFlag, so its value at call time changes what they do.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ErrorLog;

/**
 * A set of properties for SNMP statistics.
 */
public class SnmpStatistics extends SnmpMibBase
{
	/**
	 * Each counter is built with this object, the property name it is published under, and 0L. The
	 * name is always the accessor suffix with a lower-case snmp prefix, so getSnmpInPkts reads the
	 * counter named snmpInPkts.
	 */
	StatCounter	inPkts			   = new StatCounter(this, "snmpInPkts", 0L);
	StatCounter	outPkts			   = new StatCounter(this, "snmpOutPkts", 0L);
	StatCounter	inBadVersions		   = new StatCounter(this, "snmpInBadVersions", 0L);
	StatCounter	inBadCommunityNames	   = new StatCounter(this, "snmpInBadCommunityNames", 0L);
	StatCounter	inBadCommunityUses	   = new StatCounter(this, "snmpInBadCommunityUses", 0L);
	StatCounter	inAsnParseErrs		   = new StatCounter(this, "snmpInASNParseErrs", 0L);
	StatCounter	inTooBigs			   = new StatCounter(this, "snmpInTooBigs", 0L);
	StatCounter	inNoSuchNames		   = new StatCounter(this, "snmpInNoSuchNames", 0L);
	StatCounter	inBadValues		   = new StatCounter(this, "snmpInBadValues", 0L);
	StatCounter	inReadOnlys		   = new StatCounter(this, "snmpInReadOnlys", 0L);
	StatCounter	inGenErrs			   = new StatCounter(this, "snmpInGenErrs", 0L);
	StatCounter	inTotalReqVars		   = new StatCounter(this, "snmpInTotalReqVars", 0L);
	StatCounter	inTotalSetVars		   = new StatCounter(this, "snmpInTotalSetVars", 0L);
	StatCounter	inGetRequests		   = new StatCounter(this, "snmpInGetRequests", 0L);
	StatCounter	inGetNexts			   = new StatCounter(this, "snmpInGetNexts", 0L);
	StatCounter	inGetBulks			   = new StatCounter(this, "snmpInGetBulks", 0L);
	StatCounter	inSetRequests		   = new StatCounter(this, "snmpInSetRequests", 0L);
	StatCounter	inGetResponses		   = new StatCounter(this, "snmpInGetResponses", 0L);
	StatCounter	inTraps			   = new StatCounter(this, "snmpInTraps", 0L);
	/**
	 * The out-counters have no read-only entry, so there is no getSnmpOutReadOnlys; only the
	 * in-side has inReadOnlys.
	 */
	StatCounter	outTooBigs			   = new StatCounter(this, "snmpOutTooBigs", 0L);
	StatCounter	outNoSuchNames		   = new StatCounter(this, "snmpOutNoSuchNames", 0L);
	StatCounter	outBadValues		   = new StatCounter(this, "snmpOutBadValues", 0L);
	StatCounter	outGenErrs			   = new StatCounter(this, "snmpOutGenErrs", 0L);
	StatCounter	outGetRequests		   = new StatCounter(this, "snmpOutGetRequests", 0L);
	StatCounter	outGetNexts		   = new StatCounter(this, "snmpOutGetNexts", 0L);
	StatCounter	outGetBulks		   = new StatCounter(this, "snmpOutGetBulks", 0L);
	StatCounter	outSetRequests		   = new StatCounter(this, "snmpOutSetRequests", 0L);
	StatCounter	outGetResponses		   = new StatCounter(this, "snmpOutGetResponses", 0L);
	StatCounter	outTraps			   = new StatCounter(this, "snmpOutTraps", 0L);
	/**
	 * silentDrops and proxyDrops carry neither the in nor the out prefix, and their accessors come
	 * last in the class, after the authentication-trap flag.
	 */
	StatCounter	silentDrops		   = new StatCounter(this, "snmpSilentDrops", 0L);
	StatCounter	proxyDrops			   = new StatCounter(this, "snmpProxyDrops", 0L);
	/**
	 * A plain boolean, not a StatCounter, so it starts false and has no add method; only
	 * setSnmpEnableAuthenTraps announces its changes.
	 */
	boolean		enableAuthenTraps;

	/**
	 * Besides calling super(), the constructor only bumps ErrorLog.checkCount, and only when
	 * TrapPduBase.checkFlag is non-zero at construction time; the field initializers above have
	 * already run by then.
	 */
	public SnmpStatistics()
	{
		super();
		if (TrapPduBase.checkFlag != 0) {
		    ErrorLog.checkCount++;
		}
	}

	/**
	 * Returns whatever StatCounter.get reports, with nothing cached here, so two reads can differ
	 * if other code changes the counter in between.
	 */
	public long getSnmpInPkts()
	{
		return inPkts.get();
	}

	/**
	 * Replaces the counter through StatCounter.set, unlike addSnmpInPkts, which passes its
	 * argument to StatCounter.add; the same set/add split holds for every counter below.
	 */
	public void setSnmpInPkts(long l)
	{
		inPkts.set(l);
	}

	/**
	 * The argument goes straight to StatCounter.add with no range check here, so zero or negative
	 * values are handled only by StatCounter.
	 */
	public void addSnmpInPkts(long l)
	{
		inPkts.add(l);
	}

	public long getSnmpOutPkts()
	{
		return outPkts.get();
	}

	public void setSnmpOutPkts(long l)
	{
		outPkts.set(l);
	}

	public void addSnmpOutPkts(long l)
	{
		outPkts.add(l);
	}

	public long getSnmpInBadVersions()
	{
		return inBadVersions.get();
	}

	public void setSnmpInBadVersions(long l)
	{
		inBadVersions.set(l);
	}

	public void addSnmpInBadVersions(long l)
	{
		inBadVersions.add(l);
	}

	public long getSnmpInBadCommunityNames()
	{
		return inBadCommunityNames.get();
	}

	public void setSnmpInBadCommunityNames(long l)
	{
		inBadCommunityNames.set(l);
	}

	public void addSnmpInBadCommunityNames(long l)
	{
		inBadCommunityNames.add(l);
	}

	public long getSnmpInBadCommunityUses()
	{
		return inBadCommunityUses.get();
	}

	public void setSnmpInBadCommunityUses(long l)
	{
		inBadCommunityUses.set(l);
	}

	public void addSnmpInBadCommunityUses(long l)
	{
		inBadCommunityUses.add(l);
	}

	/**
	 * The accessor spells ASN in capitals like its property string snmpInASNParseErrs, while the
	 * field is inAsnParseErrs.
	 */
	public long getSnmpInASNParseErrs()
	{
		return inAsnParseErrs.get();
	}

	public void setSnmpInASNParseErrs(long l)
	{
		inAsnParseErrs.set(l);
	}

	public void addSnmpInASNParseErrs(long l)
	{
		inAsnParseErrs.add(l);
	}

	public long getSnmpInTooBigs()
	{
		return inTooBigs.get();
	}

	public void setSnmpInTooBigs(long l)
	{
		inTooBigs.set(l);
	}

	public void addSnmpInTooBigs(long l)
	{
		inTooBigs.add(l);
	}

	public long getSnmpInNoSuchNames()
	{
		return inNoSuchNames.get();
	}

	public void setSnmpInNoSuchNames(long l)
	{
		inNoSuchNames.set(l);
	}

	public void addSnmpInNoSuchNames(long l)
	{
		inNoSuchNames.add(l);
	}

	public long getSnmpInBadValues()
	{
		return inBadValues.get();
	}

	public void setSnmpInBadValues(long l)
	{
		inBadValues.set(l);
	}

	public void addSnmpInBadValues(long l)
	{
		inBadValues.add(l);
	}

	public long getSnmpInReadOnlys()
	{
		return inReadOnlys.get();
	}

	public void setSnmpInReadOnlys(long l)
	{
		inReadOnlys.set(l);
	}

	public void addSnmpInReadOnlys(long l)
	{
		inReadOnlys.add(l);
	}

	public long getSnmpInGenErrs()
	{
		return inGenErrs.get();
	}

	public void setSnmpInGenErrs(long l)
	{
		inGenErrs.set(l);
	}

	public void addSnmpInGenErrs(long l)
	{
		inGenErrs.add(l);
	}

	public long getSnmpInTotalReqVars()
	{
		return inTotalReqVars.get();
	}

	public void setSnmpInTotalReqVars(long l)
	{
		inTotalReqVars.set(l);
	}

	public void addSnmpInTotalReqVars(long l)
	{
		inTotalReqVars.add(l);
	}

	public long getSnmpInTotalSetVars()
	{
		return inTotalSetVars.get();
	}

	public void setSnmpInTotalSetVars(long l)
	{
		inTotalSetVars.set(l);
	}

	public void addSnmpInTotalSetVars(long l)
	{
		inTotalSetVars.add(l);
	}

	public long getSnmpInGetRequests()
	{
		return inGetRequests.get();
	}

	public void setSnmpInGetRequests(long l)
	{
		inGetRequests.set(l);
	}

	public void addSnmpInGetRequests(long l)
	{
		inGetRequests.add(l);
	}

	public long getSnmpInGetNexts()
	{
		return inGetNexts.get();
	}

	public void setSnmpInGetNexts(long l)
	{
		inGetNexts.set(l);
	}

	public void addSnmpInGetNexts(long l)
	{
		inGetNexts.add(l);
	}

	public long getSnmpInGetBulks()
	{
		return inGetBulks.get();
	}

	public void setSnmpInGetBulks(long l)
	{
		inGetBulks.set(l);
	}

	public void addSnmpInGetBulks(long l)
	{
		inGetBulks.add(l);
	}

	public long getSnmpInSetRequests()
	{
		return inSetRequests.get();
	}

	public void setSnmpInSetRequests(long l)
	{
		inSetRequests.set(l);
	}

	public void addSnmpInSetRequests(long l)
	{
		inSetRequests.add(l);
	}

	public long getSnmpInGetResponses()
	{
		return inGetResponses.get();
	}

	public void setSnmpInGetResponses(long l)
	{
		inGetResponses.set(l);
	}

	public void addSnmpInGetResponses(long l)
	{
		inGetResponses.add(l);
	}

	public long getSnmpInTraps()
	{
		return inTraps.get();
	}

	public void setSnmpInTraps(long l)
	{
		inTraps.set(l);
	}

	public void addSnmpInTraps(long l)
	{
		inTraps.add(l);
	}

	public long getSnmpOutTooBigs()
	{
		return outTooBigs.get();
	}

	public void setSnmpOutTooBigs(long l)
	{
		outTooBigs.set(l);
	}

	public void addSnmpOutTooBigs(long l)
	{
		outTooBigs.add(l);
	}

	public long getSnmpOutNoSuchNames()
	{
		return outNoSuchNames.get();
	}

	public void setSnmpOutNoSuchNames(long l)
	{
		outNoSuchNames.set(l);
	}

	public void addSnmpOutNoSuchNames(long l)
	{
		outNoSuchNames.add(l);
	}

	public long getSnmpOutBadValues()
	{
		return outBadValues.get();
	}

	public void setSnmpOutBadValues(long l)
	{
		outBadValues.set(l);
	}

	public void addSnmpOutBadValues(long l)
	{
		outBadValues.add(l);
	}

	public long getSnmpOutGenErrs()
	{
		return outGenErrs.get();
	}

	public void setSnmpOutGenErrs(long l)
	{
		outGenErrs.set(l);
	}

	public void addSnmpOutGenErrs(long l)
	{
		outGenErrs.add(l);
	}

	public long getSnmpOutGetRequests()
	{
		return outGetRequests.get();
	}

	public void setSnmpOutGetRequests(long l)
	{
		outGetRequests.set(l);
	}

	public void addSnmpOutGetRequests(long l)
	{
		outGetRequests.add(l);
	}

	public long getSnmpOutGetNexts()
	{
		return outGetNexts.get();
	}

	public void setSnmpOutGetNexts(long l)
	{
		outGetNexts.set(l);
	}

	public void addSnmpOutGetNexts(long l)
	{
		outGetNexts.add(l);
	}

	public long getSnmpOutGetBulks()
	{
		return outGetBulks.get();
	}

	public void setSnmpOutGetBulks(long l)
	{
		outGetBulks.set(l);
	}

	public void addSnmpOutGetBulks(long l)
	{
		outGetBulks.add(l);
	}

	public long getSnmpOutSetRequests()
	{
		return outSetRequests.get();
	}

	public void setSnmpOutSetRequests(long l)
	{
		outSetRequests.set(l);
	}

	public void addSnmpOutSetRequests(long l)
	{
		outSetRequests.add(l);
	}

	public long getSnmpOutGetResponses()
	{
		return outGetResponses.get();
	}

	public void setSnmpOutGetResponses(long l)
	{
		outGetResponses.set(l);
	}

	public void addSnmpOutGetResponses(long l)
	{
		outGetResponses.add(l);
	}

	public long getSnmpOutTraps()
	{
		return outTraps.get();
	}

	public void setSnmpOutTraps(long l)
	{
		outTraps.set(l);
	}

	public void addSnmpOutTraps(long l)
	{
		outTraps.add(l);
	}

	/**
	 * Reads the field directly, unlike the counter getters, which go through StatCounter.
	 */
	public boolean isSnmpEnableAuthenTraps()
	{
		return enableAuthenTraps;
	}

	/**
	 * With checkFlag at 0 and the flag false, a call with true stores true and fires
	 * snmpEnableAuthenTraps with false then true; calling again with true returns before any
	 * event. With checkFlag non-zero the field is left as it was and the event still fires,
	 * carrying the current value as both old and new.
	 */
	public void setSnmpEnableAuthenTraps(boolean b)
	{
		// Captured before the write so the event can report the previous value.
		boolean old = enableAuthenTraps;
		if (TrapPduBase.checkFlag == 0) {
		    enableAuthenTraps = b;
		    // Leaving here when nothing changed keeps listeners from getting events where old
		    // equals new.
		    if(old == enableAuthenTraps) return;
		}
		// The values are boxed because the property-change call takes objects, and new Boolean
		// creates a fresh instance on each call.
		firePropertyChange("snmpEnableAuthenTraps",
			new Boolean(old), new Boolean(enableAuthenTraps));
	}

	public long getSnmpSilentDrops()
	{
		return silentDrops.get();
	}

	public void setSnmpSilentDrops(long l)
	{
		silentDrops.set(l);
	}

	public void addSnmpSilentDrops(long l)
	{
		silentDrops.add(l);
	}

	/**
	 * This is the last counter in the class; adding a counter means a new field with its property
	 * string plus the three delegating methods.
	 */
	public long getSnmpProxyDrops()
	{
		return proxyDrops.get();
	}

	public void setSnmpProxyDrops(long l)
	{
		proxyDrops.set(l);
	}

	public void addSnmpProxyDrops(long l)
	{
		proxyDrops.add(l);
	}
}
