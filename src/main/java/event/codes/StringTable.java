/*
 * Holds the program's string constants, each produced during class initialization by passing a
 * fixed token through the configuration service's decode. There are two groups: a numbered
 * lookupString series, and a block of named keys kept in ASCII order of their names. Every value
 * comes from a method call, so none is a compile-time constant. Other classes therefore read the
 * values at run time instead of inlining them, and the fields can't serve as switch case labels or
 * annotation values. Subclasses reach the same configuration through the protected decode.
 */
package event.codes;

import services.ServiceLocator;

/**
 * Every field is decoded when the class is initialized, in declaration order. Reading any one
 * field runs all 118 decode calls. ServiceLocator.getConfig() must therefore work before the
 * first access. If a decode throws, initialization fails with ExceptionInInitializerError, and
 * later accesses throw NoClassDefFoundError.
 */
public abstract class StringTable {

    /**
     * The numbered fields follow no ordering rule other than their index, and the number is the
     * only name each one has. Callers depend on the exact field name, so renumbering would break
     * them.
     */
    public static final String lookupString1 = decode("5b4e4cd50c2572dce2a730ea4e8b35b6");

    public static final String lookupString2 = decode("5c68fddba03afffccec9c94dc4c0eec0");

    public static final String lookupString3 = decode("a8ebc65c1f3cb0e9ca1083a291710cf7");

    public static final String lookupString4 = decode("b4681a4f55bf02815822d480f79399a7");


    public static final String lookupString5 = decode("67eb4d958bc90faa0e0ea5cf295d6aab");

    public static final String lookupString6 = decode("69103210ed22aff56ec44948dffb04d2");

    public static final String lookupString7 = decode("0838ccc6676e3123179ae6f38fed23ca");

    public static final String lookupString8 = decode("69b11af201d304c0a078cb275ed7dee5");

    public static final String lookupString9 = decode("dd4758d9b375cc69c24f4a1a340b52f7");

    public static final String lookupString10 = decode("7496cb0cec31126327b96bca264ff72f");

    public static final String lookupString11 = decode("57890c44422f49a6d9342097ee18d6fe");

    public static final String lookupString12 = decode("450931d6c70bd55c5b3caa173953fe54");

    public static final String lookupString13 = decode("c8457c6dfe43981cc2c2f893f06eb8b4");
    
    public static final String lookupString14 = decode("e4bdec74678aa58bb47561638774d0a5");

    public static final String lookupString15 = decode("8113e90d996c1c8e4dbdd98775ed2428");

    public static final String lookupString16 = decode("5281f27a4d4a8b01efa2162cd3d1e3ab");

    public static final String lookupString17 = decode("4b606601a64ba3c42c2aa6983858a6fb");

    public static final String lookupString18 = decode("86e62513e9c0e2b47fb80d98e226cdaa");

    public static final String lookupString19 = decode("6b076781da2beb01dd912bd8ea42d6e3");

    public static final String lookupString20 = decode("c5550f3a991f69811fd94250d0e27723");

    public static final String lookupString21 = decode("6b743b1cf401675bf02c0521ad0b127a");

    /**
     * AVAILABILITY_EVENT fills the slot between lookupString21 and lookupString23, so no field is
     * named lookupString22.
     */
    public static final String AVAILABILITY_EVENT = decode("9a58eb7b278505a5216ed7e5bde9e872");

    public static final String lookupString23 = decode("9e641ec73a9cddb48a0a71125480d58c");

    public static final String lookupString24 = decode("35cfc440127ee5cf7f2ae94e2885eb76");

    public static final String lookupString25 = decode("6c037ecac799fd882a18a171be7cac9d");

    public static final String lookupString26 = decode("82761ae9592bb4127862c3330c68c17c");

    public static final String lookupString27 = decode("1c266dd53fd820d53985d679f5e7bc88");

    public static final String lookupString28 = decode("8dee4a16cd63b1d8bb98ea84727f48bc");

    public static final String lookupString29 = decode("7c9927e5b401bb7c23a901245b5a6e3e");

    public static final String lookupString30 = decode("9a19d7537bf990dc93823972a315e8ae");

    public static final String lookupString31 = decode("d3a2bedd79adbfb77009bba05b4cd8c2");
    
    public static final String lookupString32 = decode("993addb55c906f5a83cdfc80ea714335");

    public static final String lookupString33 = decode("a3edf281ed169f45d7c82ecc5023ddb6");

    public static final String lookupString34 = decode("8548c7da37a163bc4d03b0d51dd3f76f");

    public static final String lookupString35 = decode("a00edd9967fb31b841bdbd21949a1a10");

    public static final String lookupString36 = decode("4ea3d758fc63312ea48b19f5406dc5cd");

    public static final String lookupString37 = decode("284d36330fe23e3fc5f5b993715b6fea");

    public static final String lookupString38 = decode("cd7616f5af6de876c2839c8c92189703");

    public static final String lookupString39 = decode("a2e371466fc359bff1849c0f886f3304");

    public static final String lookupString40 = decode("8d667dd070e64d331f09545f22afc460");

    public static final String lookupString41 = decode("42ca684692b23ff9650678c13f467fea");

    public static final String lookupString42 = decode("b97e6efc99c768c0bd1953b12b424013");

    public static final String lookupString43 = decode("e43cdcd59f7d9fdfa6ff4dba205a0d90");

    public static final String lookupString44 = decode("080b2faacf91e04149b689fca27e4242");

    public static final String lookupString45 = decode("7c29bb4b50ffbce5ddc7d324aa029a0e");

    public static final String lookupString46 = decode("4e47c673912174036dc3d001270d7dc4");

    public static final String lookupString47 = decode("4ee66508d96438ab86580c908db41218");

    public static final String lookupString48 = decode("77190084446235e74cf2893f946bfb92");

    public static final String lookupString49 = decode("327acfcb2998a1113d9e40864af8b462");


    public static final String lookupString50 = decode("1b43d6fab2086e6bc558147a6c564fc0");

    public static final String lookupString51 = decode("d59bacf0ee299fc2a59d951fed59d0c6");

    public static final String lookupString52 = decode("bfa1e11e256d920bc005d398a9f37876");

    public static final String lookupString53 = decode("118e226fab3008958802f6be70844524");

    public static final String lookupString54 = decode("c4d33ebafbfe71e703238a7dd92147fc");

    public static final String lookupString55 = decode("2660eb5f268610795d210eb085c570ca");

    public static final String lookupString56 = decode("1ef373a2f73aee6459d89b96a4f05c8a");

    public static final String lookupString57 = decode("36cdf2937a8165a992ade0a41dab5997");

    public static final String lookupString58 = decode("4482f001ed3896c576edf82830a09d4e");

    public static final String lookupString59 = decode("46ae4445da5a121a1b57f6f3ada7bddf");

    public static final String lookupString60 = decode("21afa655c48093c80d14ef7e051455ac");

    public static final String lookupString61 = decode("0603e147d9cbfd66526ce140251315d8");

    public static final String lookupString62 = decode("a6ca795d7579f752717056feb5968037");

    public static final String lookupString63 = decode("7489f2363b7b7a38cc01513d609ddf66");

    public static final String lookupString64 = decode("c61380cde6ee62b11dcdd5c7cdfd16b3");


    public static final String lookupString65 = decode("d5a3cae060d7f8f4a7b08f610754bf8d");

    public static final String lookupString66 = decode("55b7e15f6d78d803e4f4146a7a15fe3c");

    public static final String lookupString67 = decode("b4e574d7afa4701487a7d55803656bc0");

    public static final String lookupString68 = decode("3cd23fd136798e0b5a828949182495ce");

    public static final String lookupString69 = decode("653b86034a353772225216da840427fe");

    public static final String lookupString70 = decode("ffdfff7d9239c30a9997b213a6fbd966");

    public static final String lookupString71 = decode("88cca9bbd31565d39340d25765ca8de8");

    public static final String lookupString72 = decode("0729f9b27494ea52bce2a45a3d78a1c3");

    public static final String lookupString73 = decode("d03b9073707faa8dc2713d61041e00c6");

    public static final String lookupString74 = decode("f3a952e9e3e12e94e6cfb5d1e72f76f5");

    public static final String lookupString75 = decode("c1108dae0e199210d7438e5b55651777");

    public static final String lookupString76 = decode("9d1423bf4e800f91961cf005b3f539ae");

    public static final String lookupString77 = decode("e6927093497ff0b56d4b2e1b5840c0af");

    public static final String lookupString78 = decode("4b5895cc991468e2ea571c4f2bd2d41f");

    public static final String lookupString79 = decode("57d28c8c803518b829322e4951489c99");

    public static final String lookupString80 = decode("d8fbcca1b47db575bdc21e41815b8d18");

    public static final String lookupString81 = decode("fe1e4586a278d6b887bd5cf5be3ae5af");

    public static final String lookupString82 = decode("aeb71ad8f4f88fec9db3b643946b33d9");

    public static final String lookupString83 = decode("e284117226ed3668ec7eb6d0479b26e4");

    public static final String lookupString84 = decode("18f2abb5a07aff12fa5cf225faaaedc3");

    public static final String lookupString85 = decode("5d6bee74e6f63c86263c06856a4a075a");

    public static final String lookupString86 = decode("ea305563d5d85544de3f88af4d8e8dbf");

    public static final String lookupString87 = decode("aa8cbaeb0c2578c032ca1292e7a56002");

    public static final String lookupString88 = decode("8c811faea784db569ea102a74060997a");

    public static final String lookupString89 = decode("75281711a68f0c68109186988eea70c5");

    public static final String lookupString90 = decode("25b86e3204de9d2b74bbd620e4e72a47");

    public static final String lookupString91 = decode("2ac8c3804addf4115a6ee768fe6bb004");

    public static final String lookupString92 = decode("8eaa9a61b51bad7d66fe62631417e8af");

    public static final String lookupString93 = decode("920816e2c6c0eec8e97888da7d0f5154");

    public static final String lookupString94 = decode("46976d9cb5506f725d31f255fcacfde2");

    public static final String lookupString95 = decode("36b75f44ef876c34404ab97d12a99492");

    public static final String lookupString96 = decode("13433fa59600bdb23858b319fec30e53");

    public static final String lookupString97 = decode("a54c1956a69e68f67df9ca7473a69674");

    public static final String lookupString98 = decode("98ee1254a63f394e54a4883d9fee0aa7");

    public static final String lookupString99 = decode("62446fddfdaf48c78b7102bb67a92704");

    public static final String lookupString100 = decode("e54ec524fcc2a1dd1d0267876354b4bf");

    public static final String lookupString101 = decode("1df5dc5b9314444b483db5b4f846cda9");

    public static final String lookupString102 = decode("1f72b672896b10f4b9a1497d766e3f43");

    public static final String lookupString103 = decode("6aabfe5771ac0293be4e52daf9617ed6");

    public static final String lookupString104 = decode("92bbc7c5b724d858ae067fd461cd1e2b");

    public static final String lookupString105 = decode("87c2242bb68f03820f9106c1d7159273");

    public static final String lookupString106 = decode("1990d2d6c9c960f783bd723d95c07780");

    public static final String lookupString107 = decode("dcf844c3d1e811b93eb833f563f4f8eb");

    public static final String lookupString108 = decode("4af423c113aa1170a00b055ebb7f6d49");

    public static final String lookupString109 = decode("777ff3e37d38517399d2165b661ad27b");

    public static final String lookupString110 = decode("176b5bc15a685616e005841544196dce");

    public static final String lookupString111 = decode("65421c705894d5276494a62eeb33e331");

    public static final String lookupString112 = decode("8a9a5bb317ac4f7726651c91cb135628");

    public static final String lookupString113 = decode("9b5f1cb93aa80795624fed3a73520288");

    public static final String lookupString114 = decode("a2c61b530663ebf31fb00572ca43ee7a");

    public static final String lookupString115 = decode("c481a7d343daaf394dad9b1992f71ff5");

    public static final String lookupString116 = decode("128ed9516a6f0b4e08d81edf4c910199");

    public static final String lookupString117 = decode("fed9f5f01c999c8853cb253ce2fd37d6");

    public static final String lookupString118 = decode("a0dd45353df6d5804ca2b2d98fb55f0e");


    // Constants the code reads by name. Each token is the MD5 of its name, except where two
    // names meet on one stored value: firstStartTimeKey is the install time that AnalyticsTracker
    // writes under PREF_INSTALL_TIME, and ELAPSED_TIME is the total play time (ms) that the BI
    // tracker accumulates under EVENT_DURATION_TOTAL, and KEY_SPLASH_CONFIG is the web splash's
    // remote config, delivered under starFavorSplashConfigKey.
    public static final String AD_EVENT_NAME = decode("1ed0b88338cd91767b007136a0678656");
    public static final String APP_UPDATE_CONFIG_KEY = decode("50b41e6f88a417bc5b59c9c28f87af9d");
    public static final String APP_UPDATE_FLEXIBLE = decode("3ea6cfee60ad53c57844b17c59b58449");
    /**
     * ActionName follows the APP_ names because in ASCII order 'P' (0x50) sorts before 'c' (0x63).
     * A new name in this block goes at its sorted place.
     */
    public static final String ActionName = decode("3c459a5f4fa0196664b6b1b49e069a88");
    public static final String AutoInit = decode("bce33ca4d06cf0c5a0f75131a8afae3e");
    public static final String ECPM_TOKEN = decode("78b2bc47bf2c9f1d61cdfcdc164416c6");
    /**
     * The token must stay identical to EVENT_DURATION_TOTAL's. Editing only one would leave the
     * two names pointing at different stored values.
     */
    public static final String ELAPSED_TIME = decode("23b92f4d6dfff39f02c402676ce063a9");
    public static final String EVENT_AD_REVENUE = decode("4a023883481ba6c49ca43e3ddda95980");
    public static final String EVENT_DURATION = decode("20bd0bb3c014c2fb594895099b15610a");
    /**
     * Kept identical to ELAPSED_TIME's token. See the note on that field.
     */
    public static final String EVENT_DURATION_TOTAL = decode("23b92f4d6dfff39f02c402676ce063a9");
    public static final String EVENT_GAME_COMPLETE = decode("8abfc6230e4f92f8f100f737472d9e97");
    public static final String EVENT_IDLE_TIME = decode("4b6f0fa699d8197ed693b4ff5b994f4d");
    public static final String EVENT_PURCHASE = decode("91959ff3d91f1c2a11b4b78ff65b0bf2");
    public static final String EVENT_REVENUE = decode("5fc1d9a3b300b0cf08b162d1658b21fa");
    public static final String EVENT_RUNNING_DAYS = decode("07a08c627c509424503e4d080745538c");
    public static final String EVENT_TYPE = decode("d4b88c5321c52d7ec69486a1102a4def");
    public static final String FCM_EVENT_KEY = decode("1248a5c87f2ad0355c0b360ca738ed76");
    public static final String FCM_MESSAGE_RECEIVED = decode("9fd06b071a390ee195b2aafbec9ff9c7");
    public static final String FLUSH_EVENT_NAME = decode("359e84bd2e022b9acf664094e9462472");
    public static final String GAME_COUNT = decode("3e449c4dcba4b67f1a6f65971433cf09");
    public static final String KEY_AD_UNIT = decode("a73f82d5b9b2c0cede4003f84fd72718");
    public static final String KEY_COUNT = decode("b1e6bc2f8d330abe1a6be2a1779f3e32");
    public static final String KEY_CURRENCY = decode("48dc5fb5fc8c7c2f745822fa4da44eb9");
    public static final String KEY_ERROR = decode("95c3b06f8d24e8baf22bad91373275c8");
    public static final String KEY_MEDIATION = decode("7c54960fc8d45cb091a17339624512d7");
    public static final String KEY_ORDER_ID = decode("9bfcb8dec16aa6dd1919ad1ae2b65f4c");
    public static final String KEY_PARAM = decode("dd0d585bdbc022651f6262080c64d736");
    public static final String KEY_PLACE_ID = decode("50bbd8428121ff144139ffaa169673cf");
    public static final String KEY_PLATFORM = decode("9be66671ce1f42aaca171bd8b3673ab4");
    public static final String KEY_PRICE = decode("d90629c05fd3da0be16886a4b0f0fb6b");
    public static final String KEY_PRODUCT_ID = decode("b168a4dcba7712324eeef5c366c1400c");
    public static final String KEY_SDK_VERSION = decode("d49fbc4fd049d5c968d634ba4619f592");
    /**
     * The token must match starFavorSplashConfigKey's, so changes go to both fields together.
     */
    public static final String KEY_SPLASH_CONFIG = decode("f2e8943a5bee1f1ddc813ba5cffd7a44");
    public static final String KEY_STATUS = decode("67846d38d3a773725ccae6ad139665e9");
    public static final String KEY_TIME = decode("d848233d69c1ec207e329ac797acc53d");
    public static final String KEY_TYPE = decode("dd6eb22191383012746b14b35e85b10c");
    public static final String KEY_VALUE = decode("a48ca47a25be8d01be30f37f1bebabbe");
    public static final String MapKey = decode("9b9a3c5a1e550dbff21657ffa4291cb5");
    public static final String PARAM_COUNTDOWN = decode("f78cb2ec2487c504f73b142c39572cca");
    public static final String PARAM_EVENT = decode("9eeaed6645b4fe53425679c94ccb797b");
    public static final String PARAM_FIRST_SHOW = decode("5f0d9c5d51dbeedb4e49a14ebe28ebd0");
    public static final String PARAM_FLAG = decode("6a9e91276873f3efaa89a1a20dca01e3");
    public static final String PARAM_SHOW = decode("95bf9f7947daf36a032e0edc9199e8e8");
    public static final String PARAM_STATE = decode("0a5169b7108ca33aa792e7f8dee8ed63");
    public static final String PLACE_ID = decode("033d2209fad11b9af43793b1ba055bc0");
    public static final String PREF_DAILY_FLAG = decode("16e905d7e52ddd23c8440f5e65916048");
    /**
     * The token must match firstStartTimeKey's, so changes go to both fields together.
     */
    public static final String PREF_INSTALL_TIME = decode("af5c012df50bb3ac652ee5532efa7866");
    public static final String PREF_RUNNING_DAYS = decode("602fa157eb15d8df0246e38b241880a4");
    public static final String PRIVACY_POLICY_PRIMARY = decode("69b3894c0d369a4a85c8fb63690effd5");
    public static final String PRIVACY_POLICY_SECONDARY = decode("72595bfbdd5e9f420bc38ed01071279c");
    public static final String ROUND_COUNT = decode("a206d9791ccf058a3c00fa4496af06ec");
    public static final String SHUSHU_FLAG_KEY = decode("e61a59d4288c6428939616875b306513");
    public static final String STAGE = decode("37e72e88b86734bddeb33b073fd443d1");
    public static final String STORE_OPEN_FAILED = decode("4e623b6c9262d6a1de8ba81f03d40b31");
    public static final String STORE_OPEN_SUCCESS = decode("43ce7ee219ac5f19d344cb95c5945c29");
    public static final String TRACK_TYPE_KEY = decode("dd3f08dc22922d11d5555fa18fdfda10");
    public static final String TYPE_INIT_SUCCESS = decode("cd337550b04e66ffab558512f1956eee");
    public static final String UPLOAD_TIME_KEY = decode("a7219855a52e8e04ce0f997fc1dfe636");
    public static final String VAR_REVENUE = decode("c6f4d2808c68e987f4248a5b0f8594df");
    /**
     * Value comes after VAR_REVENUE because 'A' (0x41) sorts before 'a' (0x61) in the ASCII
     * ordering this block keeps.
     */
    public static final String Value = decode("689202409e48743b914713f96d93947c");
    public static final String accumulatedRevenueEventName = decode("d9e8c1f6fd54a85fe3f3025f79bb9889");
    public static final String adCdTimeKey = decode("3169aa013e6c438bcac3c50d02c7d9ea");
    public static final String adIntervalKey = decode("e96dff0e1f9e0a55b734e9f5aba89416");
    public static final String adObjectKeySuffix = decode("53fd9d6ba83921f17e7cf14efa3a2495");
    public static final String adRevenueEventName = decode("45f28ae5721259065cfdee5b2d5bfa66");
    public static final String adRevenueKey = decode("568968107b7f167f56ac2a683fd94545");
    public static final String appLuckConfigKey = decode("3dd0a6b34e5e9cfa837605b672592f36");
    public static final String cmpResultKey = decode("90c35705c8086983eab5088a47019b35");
    public static final String consentStatusKey = decode("57151087370e2aaa93384c9b0a62fcd6");
    public static final String dialogConfigKey = decode("b36b32d7f3c7d4f93e74d7e42a6d37fa");
    public static final String dialogModeKey = decode("5525c8422f481ee743b15967704e97b2");
    /**
     * The event names keep the same ASCII order: eventLoadFailed precedes eventLoaded because 'F'
     * (0x46) sorts before 'e' (0x65).
     */
    public static final String eventClick = decode("6cf4c81476d3d446fcadd9df2886d7fa");
    public static final String eventClose = decode("d038c9f82bce28552923e0285bdd5ae1");
    public static final String eventImpression = decode("d4f9729a112352a9aa0bef6a57fafc44");
    public static final String eventImpressionFailed = decode("19c25de534d27cbc94571823b25db5c0");
    public static final String eventLoad = decode("52142ec0777261d67c8fa031c85794d9");
    public static final String eventLoadFailed = decode("4f8da724e60ad208cfa9c5bc66e87928");
    public static final String eventLoaded = decode("a23a3058c9a425548b224ad299bd2c55");
    public static final String eventRevenue = decode("a30adc1ea38375a8c68e6a383cfa463d");
    public static final String eventRewarded = decode("07e33b48d0cf7daa4cb3accd5ce75438");
    public static final String eventSdkClose = decode("83677c617cfa58aef7e0c963937a83ba");
    public static final String eventShow = decode("a0927dc69794bab1fc8cd0dda0f253e5");
    public static final String eventShowReady = decode("8ba9f70e30803c92b8f0cae0c0376988");
    public static final String firstFlowKey = decode("0ee5c1522b2c903e58258b265b9602b2");
    /**
     * Shares its token with PREF_INSTALL_TIME, so both names resolve through identical decode
     * input.
     */
    public static final String firstStartTimeKey = decode("af5c012df50bb3ac652ee5532efa7866");
    public static final String flowTypeKey = decode("8ae705a3f468b8d96631d78b048b16b8");
    public static final String newUserTimeKey = decode("db6a49b47c50f87cb42308a39b792945");
    public static final String pendingRevenueKey = decode("a2db001f6ab842033318ec74ded91de3");
    public static final String primaryButtonKey = decode("0f3e4356d14f9a3215c80419f80d1f17");
    public static final String secondaryButtonKey = decode("f828afee8c5e48d9d2e394c05d9c96e9");
    public static final String skippedConfigKey = decode("c90b020ce0da9bed057ce3c68aac3de0");
    /**
     * Shares its token with KEY_SPLASH_CONFIG, so both names resolve through identical decode
     * input.
     */
    public static final String starFavorSplashConfigKey = decode("f2e8943a5bee1f1ddc813ba5cffd7a44");
    public static final String trackerConfigKeySuffix = decode("ef76b256bba6c83faaaca0a97725bce3");
    public static final String updateModeKey = decode("35abde5b6d1e6ecbcd2f288c1293e0b5");

    /**
     * Every field initializer above goes through this method while the class is still
     * initializing. If ServiceLocator.getConfig() or decode itself read a StringTable field on the
     * same thread, Java would give it the not-yet-assigned value (null) instead of waiting.
     */
    protected static String decode(String in) {
        return ServiceLocator.getConfig().decode(in);
    }

}
