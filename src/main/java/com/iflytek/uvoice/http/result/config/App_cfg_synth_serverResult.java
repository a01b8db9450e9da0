/*
 * Holds the list of synthesis servers and picks a server URL for a given speaker.
 */
package com.iflytek.uvoice.http.result.config;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.SynthServer;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class App_cfg_synth_serverResult extends BaseResult {
    public ArrayList<SynthServer> synth_servers;

    /**
     * Returns null for a blank speakerNo or when there are no servers. Otherwise it returns the
     * first server that lists the speaker, and falls back to the first server's URL when none
     * matches or the match has a blank URL. E.g. servers A(x) and B(y): "y" gives B's URL, and "z"
     * gives A's URL.
     */
    public String getServer(String speakerNo) {
        String r = null;
        if (StringUtils2.isNotBlank(speakerNo)&&size()>0) {
            for (SynthServer c : synth_servers) {
                if (c.hasSpeakerNo(speakerNo)) {
                    r = c.url;
                    break;
                }
            }
            if(StringUtils2.isBlank(r)) {
                r = synth_servers.get(0).url;
            }
        }
        return r;
    }

    public int size() {
        return (synth_servers!=null)?synth_servers.size(): 0;
    }
}
