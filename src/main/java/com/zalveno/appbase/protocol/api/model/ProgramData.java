package com.zalveno.appbase.protocol.api.model;

import java.util.ArrayList;
import java.util.List;

public class ProgramData {
    public static class Program {
        public static class StreamInfo {
            private List<Stream> streams = new ArrayList<Stream>();

            public List<Stream> getStreams() {
                return streams;
            }

            public Stream findStream(int index) {
                for (Stream stream : streams) {
                    if (stream.index == index) {
                        return stream;
                    }
                }
                return null;
            }

            public static class Stream {
                private int index;
                private String name;
                private List<Chapter> chapters = new ArrayList<Chapter>();

                public int getIndex() {
                    return index;
                }

                public String getName() {
                    return name;
                }

                public List<Chapter> getChapters() {
                    return chapters;
                }

                public static class Chapter {
                    private int index;
                    private String url;

                    public int getIndex() {
                        return index;
                    }

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
