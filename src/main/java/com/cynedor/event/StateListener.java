package com.cynedor.event;

/**
 * Follows a job or a data source: its start, the data it delivers (or a failure: a DataEvent with
 * a negative index) and its end.
 */
public interface StateListener {

   void onStart();

   void onEvent(DataEvent event);

   void onFinish();
}
