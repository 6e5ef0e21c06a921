/*
 * Fetches this channel's status text in the background and sets AdManager.channelAllowed to
 * whether it equals "1" exactly, with no extra whitespace; any failure leaves the flag unchanged.
 */
package com.ixnelor.android.appscds;

final class ChannelCheckThread extends Thread {

    final String channelName;

    ChannelCheckThread(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public void run() {
        try {
            String status = AdManager.fetchText("https://www.updates.example/qudao/appscds/" + channelName
                    + ".txt");
            AdManager.channelAllowed = status.equals("1");
        } catch (Exception e) {
        }
    }
}
