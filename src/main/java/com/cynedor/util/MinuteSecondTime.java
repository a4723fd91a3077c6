/*
 * Holds a duration as separate minute and second counts. It can be built from a total in seconds,
 * an "m:s" string, a plain seconds string or another instance, and prints back as "m:ss". Step
 * methods wrap each field alone without carrying, while setTotalSeconds and addSeconds normalize
 * through a total.
 */
package com.cynedor.util;

import com.cynedor.core.Flag;

public class MinuteSecondTime {

   protected int minutes = 0;
   protected int seconds = 0;

   public MinuteSecondTime() {
      initialize();
   }

   public MinuteSecondTime(int totalSeconds) {
      setTotalSeconds(totalSeconds);
      initialize();
   }

   public MinuteSecondTime(String msSpec) {
      Flag[] flags = Settings.getFlags();
      setTotalSeconds(0);
      if (!DateUtil.isBlank(msSpec)) {
         int colon = msSpec.indexOf(":");
         // With a colon, each side is parsed separately, so "2:05" gives 2 and 5. A blank side
         // stays 0, and if the minute part fails to parse, the second part is skipped and the
         // error only logged.
         if (colon != -1) {
            String minuteSpec = msSpec.substring(0, colon).trim();
            String secondSpec = msSpec.substring(colon + 1).trim();
            try {
               if (!DateUtil.isBlank(minuteSpec)) setMinutes(Integer.parseInt(minuteSpec));
               if (!DateUtil.isBlank(secondSpec)) setSeconds(Integer.parseInt(secondSpec));
            } catch (Exception e) {
               LogConfig.debugLogger.debug(e, e);
            }
            {
               initialize();
               return;
            }
         }
         // maybe they gave us total seconds
         try {
            // "125" becomes 2 minutes 5 seconds; non-numeric text is logged and leaves 0:00.
            int total = Integer.parseInt(msSpec);
            setTotalSeconds(total);
         } catch (Exception e2) {
            LogConfig.debugLogger.debug(e2, e2);
         }
      }
      initialize();
   }

   public MinuteSecondTime(MinuteSecondTime copyFrom) {
      minutes = copyFrom.getMinutes();
      seconds = copyFrom.getSeconds();
      initialize();
   }

   private void initialize() {
   }

   public void incrementSeconds() {
      seconds = seconds + 1;
      // Wraps 59 to 0 without adding a minute, just as decrementSeconds wraps 0 to 59 without
      // borrowing one.
      if (seconds == 60) {
         seconds = 0;
      }
   }

   public void incrementMinutes() {
      minutes = minutes + 1;
      // Minutes wrap to 0 on reaching 99, so 98 is the largest they reach by stepping.
      if (minutes == 99) {
         minutes = 0;
      }
   }

   public void decrementSeconds() {
      seconds = seconds - 1;
      if (seconds == -1) {
         seconds = 59;
      }
   }

   public void decrementMinutes() {
      // Stops at 0 rather than going negative; seconds are left as they are.
      if (minutes > 0) {
         minutes = minutes - 1;
      }
   }

   public int toTotalSeconds() {
      int total = minutes * 60 + seconds;
      return total;
   }

   public void setTotalSeconds(int totalSeconds) {
      minutes = 0;
      seconds = 0;
      if (totalSeconds != 0) {
         // Integer division and remainder split the total: 125 gives 2 and 5.
         minutes = totalSeconds / 60;
         seconds = totalSeconds % 60;
      }
   }

   public void addSeconds(int secondsToAdd) {
      // Zero or negative amounts are ignored; otherwise the sum is renormalized, so 1:50 plus 20
      // gives 130, which is 2:10.
      if (secondsToAdd <= 0) return;
      int total = minutes * 60 + seconds + secondsToAdd;
      minutes = total / 60;
      seconds = total % 60;
   }

   public int getMinutes() {
      return minutes;
   }

   public void setMinutes(int minutes) {
      this.minutes = minutes;
   }

   public int getSeconds() {
      return seconds;
   }

   public void setSeconds(int seconds) {
      // No range check, so seconds can exceed 59 until a normalizing call.
      this.seconds = seconds;
   }

   public String toString() {
      String mins = "" + minutes;
      // Only seconds are zero-padded: 2 minutes 5 seconds prints "2:05".
      String secs = ((seconds < 10) ? "0" + seconds : "" + seconds);
      String spec = mins + ":" + secs;
      return spec;
   }
}
