/*
 * Declares an empty public class with no fields or methods.
 */
package nd.channel;

public class ChannelWriter {
}
