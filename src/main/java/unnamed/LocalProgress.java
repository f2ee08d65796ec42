package unnamed;

/**
 * Where local USB play stopped: the file's index, name and type (1 image, 2 video) and the video
 * position in ms. Saved as JSON.
 */
public class LocalProgress {
    private int currIndex;
    private String fileName;
    private int type;
    private int videoProgress;

    public LocalProgress(int currIndex, String fileName, int type, int videoProgress) {
        this.currIndex = currIndex;
        this.fileName = fileName;
        this.type = type;
        this.videoProgress = videoProgress;
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public int getType() {
        return type;
    }

    public int getVideoProgress() {
        return videoProgress;
    }
}
