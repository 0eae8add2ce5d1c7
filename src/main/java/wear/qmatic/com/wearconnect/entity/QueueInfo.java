/*
 * Parses a pipe-separated payload into two limit strings, kept as text, and an enabled flag.
 */
package wear.qmatic.com.wearconnect.entity;

/**
 * Queue limits from "customers|time|enabled" (the "/re_queue_info" payload).
 */
public class QueueInfo {

    public String maxWaitingCustomers;
    public String maxWaitingTime;
    public boolean enabled;

    public QueueInfo(String payload) {
        // The pipe is escaped because split takes a regex; "5|10|true" gives "5", "10" and true.
        String[] parts = payload.split("\\|");
        maxWaitingCustomers = parts[0];
        maxWaitingTime = parts[1];
        enabled = Boolean.parseBoolean(parts[2]);
    }
}
