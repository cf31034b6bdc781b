/*
 * Keeps six counters, each a StatCounter built with this MIB object, its usmStats name and a start
 * value of zero. Each counter has one get method and one add method, through which the agent reads
 * and raises it.
 */
package com.fenbetix.protocol.snmp;

/**
 * The agent's usmStats counters of RFC 3414; their OIDs are in UsmStatsOids.
 */
class AgentUsmStats extends SnmpMibBase
{
	/**
	 * Each counter starts at zero and is named by its usmStats object name.
	 */
	StatCounter unsupportedSecLevels = new StatCounter(this, "usmStatsUnsupportedSecLevels", 0L);
	StatCounter notInTimeWindows = new StatCounter(this, "usmStatsNotInTimeWindows", 0L);
	StatCounter unknownUserNames = new StatCounter(this, "usmStatsUnknownUserNames", 0L);
	StatCounter unknownEngineIDs = new StatCounter(this, "usmStatsUnknownEngineIDs", 0L);
	StatCounter wrongDigests = new StatCounter(this, "usmStatsWrongDigests", 0L);
	StatCounter decryptionErrors = new StatCounter(this, "usmStatsDecryptionErrors", 0L);

	public long getUsmStatsUnsupportedSecLevels()
	{
		return unsupportedSecLevels.get();
	}

	/**
	 * The add methods take an amount instead of adding one, so a caller may count several events
	 * in one call.
	 */
	public void addUsmStatsUnsupportedSecLevels(long l)
	{
		unsupportedSecLevels.add(l);
	}

	public long getUsmStatsNotInTimeWindows()
	{
		return notInTimeWindows.get();
	}

	public void addUsmStatsNotInTimeWindows(long l)
	{
		notInTimeWindows.add(l);
	}

	public long getUsmStatsUnknownUserNames()
	{
		return unknownUserNames.get();
	}

	public void addUsmStatsUnknownUserNames(long l)
	{
		unknownUserNames.add(l);
	}

	public long getUsmStatsUnknownEngineIDs()
	{
		return unknownEngineIDs.get();
	}

	public void addUsmStatsUnknownEngineIDs(long l)
	{
		unknownEngineIDs.add(l);
	}

	public long getUsmStatsWrongDigests()
	{
		return wrongDigests.get();
	}

	public void addUsmStatsWrongDigests(long l)
	{
		wrongDigests.add(l);
	}

	public long getUsmStatsDecryptionErrors()
	{
		return decryptionErrors.get();
	}

	public void addUsmStatsDecryptionErrors(long l)
	{
		decryptionErrors.add(l);
	}
}
