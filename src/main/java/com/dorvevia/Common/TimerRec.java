package com.dorvevia.Common;

import java.util.Date;

public class TimerRec {
	    protected Date alarmTime; //Time to sound alarm
	    protected int Timer_0_or_Clock_1;
	    protected String alarmMessage; //Message assigned to this alarm
	    protected int soundCode;
	    protected int purposeCode;

	    /**
	     * Boxed Boolean fields start as null, not false; unboxing one before it is assigned
	     * throws.
	     */
	    protected Boolean entryenabled;
	    protected int entryEnabled;
	    protected int timerLastCount;
	    protected Boolean autorepeat;
	    protected int timerMode;

	    protected int timerDuration; //Length of this timer

}
