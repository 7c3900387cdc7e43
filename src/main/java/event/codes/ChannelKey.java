/*
 * Maps each distribution channel to a fixed token and turns that token into a usable value on
 * demand through the configuration service's decode. decrypt runs decode on every call and keeps
 * no cache, so ServiceLocator.getConfig() must be ready whenever decrypt is called, not only when
 * the enum loads.
 */
package event.codes;

import services.ServiceLocator;

public enum ChannelKey {
    // 9APP
    C9APP("74b117f4e902770f3ad28fef99acc8a7"),
    GP("a64d9ae1f5f1e7c8d9ddadcdc2fb4af8"),
    MiGP("d086b076598da76e0a7c8c67284d276f"),
    /**
     * GP_MI and MiGP hand decode the same token, so a change to one token should be made to the
     * other as well.
     */
    GP_MI("d086b076598da76e0a7c8c67284d276f"),
    GP_LITE("b406a51b70fe7f8cbafd9f8c4d4ffc0c"),
    GP_TP("86ba84d5103292f9e528e6df6bd50bed"),
    GP_ADMOB("261eddb7dbe5e65b28c57c7256ef9abd"),
    GP_MAX("b9da4e22a17d84535f3544db6f79c9e2"),
    OPPO("905b6deef92f66956090a2be69fcd96b"),
    OPPO_INDIA("c42f838f37777fc923f050f15bf77d80"),
    CHANNEL_MI("c90d9dd106b8b4ba3e896dd257bb5156"),
    MI_NEW("fec1046eb1aed0530699dc39dc55b081"),
    MI_AndroidGo("ad6b7d1606bd6ef55783cb3733579fc2"),
    MiStore("488a52b5a828984a4773c3ab44be1b0d"),
    SANSUNG("2b269070c4e182be8b2988d4fca82a1a"),
    HUAWEI("5d2f1cc2739a4b062edac3163dea9b04"),
    IRONSOURCE("9eddd121d3c466b3b8714570b08d3361"),
    TapTap("6a4271c96759399845fd29195ec22c59"),
    BI_HP("1f1d24d7c400bc3bb0307a4a44d481bb"),
    BI_MI("1542dc870e1c71fbf5d2ccc463026e77"),
    TCL_MAX("f679c715a7dd7212231043656b4c1dbc"),
    TCLPad("36207d4e04983f23a63fcdfe64404bba"),
    WhitePackage("2aaa0794c9e3b6dbe0a0aa64f061d637");

    private final String encryptedKey;

    ChannelKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }

    public String decrypt() {
        return ServiceLocator.getConfig().decode(encryptedKey);
    }

}
