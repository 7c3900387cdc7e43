package payload;

/**
 * The JSON payload of a Play Core event; it carries no fields.
 */
public class EventPayload {
}
