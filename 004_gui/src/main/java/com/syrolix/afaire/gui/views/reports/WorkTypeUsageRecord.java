/*
 * Mutable running totals for one work type, tied to its profile. buildWorkTypeStats adds each
 * task's amounts here, the table, charts and export read the totals back, and the two index
 * getters derive ratios from them.
 */
package com.syrolix.afaire.gui.views.reports;

import com.syrolix.afaire.datamodel.v1.objects.Profile;

class WorkTypeUsageRecord {

   /**
    * Totals start at zero and change only by the deltas passed to the inc methods.
    */
   Profile profile;
   double estimatedWorkEffort;
   double realWorkEffort;
   double estimatedCost;
   double realCost;
   double estimatedDuration;
   double readDuration;

   WorkTypeUsageRecord(final Profile profile) {
      this.profile = profile;
   }

   public Profile getProfile() {
      return profile;
   }

   public double getEstimatedWorkEffort() {
      return estimatedWorkEffort;
   }

   public double getRealWorkEffort() {
      return realWorkEffort;
   }

   public double getEstimatedCost() {
      return estimatedCost;
   }

   public double getRealCost() {
      return realCost;
   }

   public double getEstimatedDuration() {
      return estimatedDuration;
   }

   public double getRealDuration() {
      return readDuration;
   }

   public void incEstimatedWorkEffort(final double workDelta) {
      this.estimatedWorkEffort += workDelta;
   }

   public void incRealWorkEffort(final double workDelta) {
      this.realWorkEffort += workDelta;
   }

   public void incEstimatedCost(final double costDelta) {
      this.estimatedCost += costDelta;
   }

   public void incRealCost(final double costDelta) {
      this.realCost += costDelta;
   }

   public void incEstimatedDuration(final double durationDelta) {
      this.estimatedDuration += durationDelta;
   }

   public void incReadDuration(final double durationDelta) {
      this.readDuration += durationDelta;
   }

   /**
    * Estimated divided by real effort: 10 estimated and 8 real gives 1.25. Without positive real
    * effort it returns 1.0 rather than dividing by zero.
    */
   public double getSchedulePerformaceIndex() {
      return getRealWorkEffort() > 0 ?
             getEstimatedWorkEffort() / getRealWorkEffort() :
             1.0;
   }

   /**
    * Estimated divided by real cost: a budget of 500 against 400 spent gives 1.25. Without
    * positive real cost it returns 1.0.
    */
   public double getCostPerformaceIndex() {
      return getRealCost() > 0 ?
             getEstimatedCost() / getRealCost() :
             1.0;
   }
}
