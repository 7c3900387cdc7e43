package event.codes;

import service.ServiceLocator;

/**
 * Every field is decoded when the class is initialized, in declaration order. Reading any one
 * field runs all 118 decode calls. ServiceLocator.getInstance() must therefore work before the
 * first access. If a decode throws, initialization fails with ExceptionInInitializerError, and
 * later accesses throw NoClassDefFoundError.
 */
public abstract class StringTable {

    /**
     * A method call makes these fields non-constant, so callers read them at runtime and they are
     * not inlined.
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

    public static final String lookupString22 = decode("9a58eb7b278505a5216ed7e5bde9e872");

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

    /**
     * Decoding happens once per field, during class initialization. Values decoded later do not
     * change the fields.
     */
    protected static String decode(String in) {
        return ServiceLocator.getInstance().decode(in);
    }

}
