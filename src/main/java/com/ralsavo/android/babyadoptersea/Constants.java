/*
 * Holds the game's tuning numbers, storage key strings and fixed catalogs of babies, foods, toys,
 * room furniture, care actions, locations and trophy characters. The numbers are plain public
 * instance fields, neither static nor final, so every new instance starts with the same values and
 * a write to one instance is not seen by another. Each catalog method builds a fresh array of
 * fresh entries on every call, and most of them resolve display names through the Resources
 * captured in the constructor. An instance can therefore only be made once MyApp.getContext()
 * returns a context. Entries are matched by numeric id rather than by array position, and many id
 * sets are powers of two that can be combined as bits.
 */
package com.ralsavo.android.babyadoptersea;

import android.app.AlarmManager;
import android.content.res.Resources;

import com.ralsavo.android.babyadopter.entities.Action;
import com.ralsavo.android.babyadopter.entities.Baby;
import com.ralsavo.android.babyadopter.entities.BabyGender;
import com.ralsavo.android.babyadopter.entities.BabyType;
import com.ralsavo.android.babyadopter.entities.FoodItem;
import com.ralsavo.android.babyadopter.entities.Item;
import com.ralsavo.android.babyadopter.entities.Location;
import com.ralsavo.android.babyadopter.entities.TrophyCharacter;
import com.ralsavo.android.babyadopter.entities.TrophyCharacterContainerType;

/**
 * Callers must create or hold an instance to read any value here, and each construction fetches
 * the Resources again.
 */
public class Constants {

	//POWER
	public int MAX_POWER_NOT_HUNGRY = 30;
	/**
	 * With MAX_POWER_NOT_HUNGRY above it, the four power limits descend 30, 8, -138, -690. The
	 * gaps widen to 22, 146 and 552, so each lower state sits much further below the one before
	 * it.
	 */
	public int MAX_POWER_HUNGRY = 8;
	public int MAX_POWER_MAD = -138;
	public int MAX_POWER_ABOUT_TO_DIE = -690;

	/**
	 * CLOTHES_COST equals the 299 that every toy costs, and SHOES_COST is 50 more. The catalogs
	 * below use literal prices, so changing either field alters no catalog price.
	 */
	public int CLOTHES_COST = 299;
	public int SHOES_COST = 349;

	/**
	 * An int threshold whose name carries no unit. This class never compares anything against it,
	 * and it does not choose between getCareActionList and getCareActionGrownList.
	 */
	public int GROWN_AGE = 20;

	//CARE DELAYS
	public int CARE_DELAY_MINUTES = 4;
	/**
	 * The care action lists read this field each time they are built. Assigning a new value on an
	 * instance changes the award in every array that instance builds afterward, but not in arrays
	 * already returned.
	 */
	public int CARE_AWARD_DEFAULT = 5;

	/**
	 * Unlike CARE_DELAY_MINUTES (4 minutes, or 240 seconds) and EGG_CRACK_DELAY_SECONDS, this name
	 * carries no unit. Check how callers read it before assuming minutes or seconds.
	 */
	public int FEEDING_DELAY = 45;

	public String RESET_TIMES_CODE = "$*$258$*$";
	/**
	 * Paired by name with RESET_TIMES_CODE. This class only stores the two values and does no
	 * matching or charging itself.
	 */
	public int RESET_TIMES_COST = 50;

	public String GIFT_CARD_CODE = "fc097-pst-ki";
	/**
	 * Stored beside GIFT_CARD_CODE. As with the reset pair, this class does no comparison or
	 * crediting.
	 */
	public int GIFT_CARD_VALUE = 8500;

	/**
	 * Read as hours of a 0 to 23 day, MORNING_HOUR and EVENING_HOUR bound a 15-hour span, from 6
	 * up to 21.
	 */
	public int MORNING_HOUR = 6;
	public int EVENING_HOUR = 21;

	/**
	 * Equal to EGG_CRACK_AWARD and RESET_TIMES_COST, and ten times CARE_AWARD_DEFAULT.
	 */
	public int ADOPT_AWARD = 50;

	public int MAX_KARMA_SHOW_HAND = 150;

	/**
	 * 3600 seconds is one hour. Multiply by 1000 (3,600,000) before comparing it with a
	 * millisecond clock such as System.currentTimeMillis.
	 */
	public int EGG_CRACK_DELAY_SECONDS = 3600;
	public int EGG_CRACK_AWARD = 50;

	//LOCATIONS
	public int DEFAULT_LOCATION_ID = 80;

	/**
	 * NEP_COUNT_PARAM_NAME names a stored counter, and NEP_MAX_COUNT_IAP_TRIGGER sets 3 as its
	 * limit. Each key string equals its field name minus the _PARAM_NAME suffix. If a key is used
	 * for storage, editing it leaves values saved under the old text unreachable.
	 */
	public int NEP_MAX_COUNT_IAP_TRIGGER = 3;
	public String NEP_COUNT_PARAM_NAME = "NEP_COUNT";

	/**
	 * Two independent limits for the rate prompt: a count cap of 3 and an XP floor of 350.
	 * RATE_PROMPT_COUNT_PARAM_NAME follows the same naming pattern as NEP_COUNT_PARAM_NAME.
	 */
	public int RATE_PROMPT_COUNT_MAX = 3;
	public int RATE_PROMPT_XP_MIN = 350;
	public String RATE_PROMPT_COUNT_PARAM_NAME = "RATE_PROMPT_COUNT";

	/**
	 * Each prefix ends in a file-name stem with no extension, so a caller must append a suffix to
	 * form a full address. All five share the 1131x680 path segment, so serving a different image
	 * size means editing each one.
	 */
	public String PRFX_ROOM_BCK = "https://cdn.example/apps/basea/rooms/babyroom/1131x680/room";
	public String PRFX_BATH_BCK = "https://cdn.example/apps/basea/rooms/bathroom/1131x680/bath";
	public String PRFX_PLAYROOM_BCK = "https://cdn.example/apps/basea/rooms/playroom/1131x680/playroom";
	public String PRFX_GAMECENTER_BCK = "https://cdn.example/apps/basea/rooms/gamecenter/1131x680/gamecenter";
	public String PRFX_BEACH_BCK = "https://cdn.example/apps/basea/rooms/beach/1131x680/beach";

	/**
	 * PREFS_NAME reads as a storage file name, and PREFS_XP and PREFS_SCORE as keys within it. If
	 * these strings change, data already saved under the old strings is no longer found by the new
	 * ones.
	 */
	public String PREFS_NAME = "BASEA_DATA";
	public String PREFS_XP = "XP";
	public String PREFS_SCORE = "SCORE";

	/**
	 * INTERVAL_DAY is 24 hours, which is 86,400,000 milliseconds.
	 */
	public long ALARM_MILLIS = AlarmManager.INTERVAL_DAY;

	public String ADMOB_APP_ID = "ADMOB_APP_ID_PLACEHOLDER";
	public String ADMOB_AD_UNIT_ID = "ADMOB_AD_UNIT_ID_PLACEHOLDER";

	public String FB_APP_ID = "FB_APP_ID_PLACEHOLDER";

	/**
	 * Set once by the constructor and used by every catalog method that resolves a name.
	 * getBabyList and getLocationList never read it.
	 */
	private Resources res;
	public Constants() {
		// MyApp.getContext() must return a context here. If it returns null, calling getResources
		// throws NullPointerException and no instance is made.
		res = MyApp.getContext().getResources();
	}
	//BABIES
	public Baby[] getBabyList() {
		// Baby names are literal strings and are not localized. Images and descriptions are passed
		// as resource ids for the caller to resolve. Ids run 1 to 4, every baby gets false in the
		// fifth argument, and the third argument takes the BabyType's getValue() result rather
		// than the enum itself.
		return new Baby[]{
				new Baby(1, "Jack", BabyType.Black.getValue(), BabyGender.Male, false, R.drawable.baby_naked1a, R.string.baby1desc),
				new Baby(2, "Liz", BabyType.White.getValue(), BabyGender.Female, false, R.drawable.baby_naked2a, R.string.baby2desc),
				new Baby(3, "Eric", BabyType.White.getValue(), BabyGender.Male, false, R.drawable.baby_naked3a, R.string.baby3desc),
				new Baby(4, "Maria", BabyType.Black.getValue(), BabyGender.Female, false, R.drawable.baby_naked4a, R.string.baby4desc)
		};
	}

	//FOOD
	public FoodItem[] getFoodList() {
		// Builds 24 foods in three id bands: 1 to 10, 251 to 261 and 301 to 303. Ids are therefore
		// not positions; index 10 holds id 251. The third argument ranges from 0 to 14 and the
		// fourth is 25 for every entry. Each drawable and layout name embeds its food id, for
		// example eating251_steps for id 251. Sound clips are shared; eating_yogurt serves ids 7,
		// 252 to 254, 257 and 258.
		return new FoodItem[] {
				new FoodItem(1, res.getString(R.string.cake), 11, 25, R.drawable.food1a, R.raw.eating_generic, R.layout.eating1_steps),
				new FoodItem(2, res.getString(R.string.icecream), 14, 25, R.drawable.food2a, R.raw.eating_icecream, R.layout.eating2_steps),
				new FoodItem(3, res.getString(R.string.banana), 9, 25, R.drawable.food3a, R.raw.eating_orange, R.layout.eating3_steps),
				new FoodItem(4, res.getString(R.string.apple), 9, 25, R.drawable.food4a, R.raw.eating_apple, R.layout.eating4_steps),
				new FoodItem(5, res.getString(R.string.chocolatedrink), 14, 25, R.drawable.food5a, R.raw.eating_babymilk, R.layout.eating5_steps),
				new FoodItem(6, res.getString(R.string.egg), 6, 25, R.drawable.food6a, R.raw.eating_egg, R.layout.eating6_steps),
				new FoodItem(7, res.getString(R.string.strawberryyogurt), 8, 25, R.drawable.food7a, R.raw.eating_yogurt, R.layout.eating7_steps),
				new FoodItem(8, res.getString(R.string.corn), 10, 25, R.drawable.food8a, R.raw.eating_generic, R.layout.eating8_steps),
				new FoodItem(9, res.getString(R.string.carrot), 5, 25, R.drawable.food9a, R.raw.eating_apple, R.layout.eating9_steps),
				new FoodItem(10, res.getString(R.string.orange), 9, 25, R.drawable.food10a, R.raw.eating_orange, R.layout.eating10_steps),
				new FoodItem(251, res.getString(R.string.healthymilk), 0, 25, R.drawable.food251a, R.raw.eating_babymilk, R.layout.eating251_steps),
				new FoodItem(252, res.getString(R.string.bioyogurt), 1, 25, R.drawable.food252a, R.raw.eating_yogurt, R.layout.eating252_steps),
				new FoodItem(253, res.getString(R.string.pumpkinyogurt), 3, 25, R.drawable.food253a, R.raw.eating_yogurt, R.layout.eating253_steps),
				new FoodItem(254, res.getString(R.string.appleyogurt), 4, 25, R.drawable.food254a, R.raw.eating_yogurt, R.layout.eating254_steps),
				new FoodItem(255, res.getString(R.string.raspberrypouch), 2, 25, R.drawable.food255a, R.raw.eating_generic, R.layout.eating255_steps),
				new FoodItem(256, res.getString(R.string.strawberrybanana), 2, 25, R.drawable.food256a, R.raw.eating_generic, R.layout.eating256_steps),
				new FoodItem(257, res.getString(R.string.cherryyogurt), 3, 25, R.drawable.food257a, R.raw.eating_yogurt, R.layout.eating257_steps),
				new FoodItem(258, res.getString(R.string.pineappleyogurt), 3, 25, R.drawable.food258a, R.raw.eating_yogurt, R.layout.eating258_steps),
				new FoodItem(259, res.getString(R.string.water), 0, 25, R.drawable.food259a, R.raw.eating_babymilk, R.layout.eating259_steps),
				new FoodItem(260, res.getString(R.string.tea), 2, 25, R.drawable.food260a, R.raw.eating_babymilk, R.layout.eating260_steps),
				new FoodItem(261, res.getString(R.string.orangejuice), 2, 25, R.drawable.food261a, R.raw.eating_babymilk, R.layout.eating261_steps),

				new FoodItem(301, res.getString(R.string.oatmeal), 0, 25, R.drawable.food301a, R.raw.eating_generic, R.layout.eating301_steps),
				new FoodItem(302, res.getString(R.string.pumpkinpuree), 2, 25, R.drawable.food302a, R.raw.eating_generic, R.layout.eating302_steps),
				new FoodItem(303, res.getString(R.string.applepuree), 2, 25, R.drawable.food303a, R.raw.eating_generic, R.layout.eating303_steps)
		};
	}

	//ITEM LISTS
	public Item[] getToyList() {
		// Builds 24 toys in ascending id order, all priced 299. Each id is a distinct power of two
		// from 2^0 to 2^23, so any set of toys fits in one int without overlap. For example, ids 1
		// and 4 combine to 5, and all 24 together make 16,777,215.
		return new Item[] {
				new Item(1, res.getString(R.string.car), 299, R.drawable.toy1),
				new Item(2, res.getString(R.string.ringstacker), 299, R.drawable.toy2),
				new Item(4, res.getString(R.string.bear), 299, R.drawable.toy4),
				new Item(8, res.getString(R.string.dinosaur), 299, R.drawable.toy8),
				new Item(16, res.getString(R.string.cubics), 299, R.drawable.toy16),
				new Item(32, res.getString(R.string.plane), 299, R.drawable.toy32),
				new Item(64, res.getString(R.string.duck), 299, R.drawable.toy64),
				new Item(128, res.getString(R.string.cow), 299, R.drawable.toy128),
				new Item(256, res.getString(R.string.truck), 299, R.drawable.toy256),
				new Item(512, res.getString(R.string.plushcat), 299, R.drawable.toy512),
				new Item(1024, res.getString(R.string.bunny), 299, R.drawable.toy1024),
				new Item(2048, res.getString(R.string.beetle), 299, R.drawable.toy2048),
				new Item(4096, res.getString(R.string.drum), 299, R.drawable.toy4096),
				new Item(8192, res.getString(R.string.piano), 299, R.drawable.toy8192),
				new Item(16384, res.getString(R.string.fish), 299, R.drawable.toy16384),
				new Item(32768, res.getString(R.string.caterpillar), 299, R.drawable.toy32768),
				new Item(65536, res.getString(R.string.xylophone), 299, R.drawable.toy65536),
				new Item(131072, res.getString(R.string.phone), 299, R.drawable.toy131072),
				new Item(262144, res.getString(R.string.steeringwheel), 299, R.drawable.toy262144),
				new Item(524288, res.getString(R.string.hippo), 299, R.drawable.toy524288),
				new Item(1048576, res.getString(R.string.shapes), 299, R.drawable.toy1048576),
				new Item(2097152, res.getString(R.string.giraffe), 299, R.drawable.toy2097152),
				new Item(4194304, res.getString(R.string.elephant), 299, R.drawable.toy4194304),
				new Item(8388608, res.getString(R.string.turtle), 299, R.drawable.toy8388608)
		};
	}

	/**
	 * Together with getToyGroup2List and getToyGroup3List, this splits the 24 toys into three
	 * groups of eight. No toy appears in two groups and none is left out, since the three group
	 * masks (8,513,824, 1,181,267 and 7,082,124) add to 16,777,215. Entries copy their getToyList
	 * counterparts and are not in id order. A toy added to getToyList must also go into one group
	 * to keep that split.
	 */
	public Item[] getToyGroup1List() {
		return new Item[] {
				new Item(2048, res.getString(R.string.beetle), 299, R.drawable.toy2048),
				new Item(8192, res.getString(R.string.piano), 299, R.drawable.toy8192),
				new Item(16384, res.getString(R.string.fish), 299, R.drawable.toy16384),
				new Item(32768, res.getString(R.string.caterpillar), 299, R.drawable.toy32768),
				new Item(65536, res.getString(R.string.xylophone), 299, R.drawable.toy65536),
				new Item(8388608, res.getString(R.string.turtle), 299, R.drawable.toy8388608),
				new Item(32, res.getString(R.string.plane), 299, R.drawable.toy32),
				new Item(256, res.getString(R.string.truck), 299, R.drawable.toy256)
		};
	}
	/**
	 * Second group of eight. Its ids OR together to 1,181,267, and none of those bits appears in
	 * group 1 or group 3.
	 */
	public Item[] getToyGroup2List() {
		return new Item[] {
				new Item(1, res.getString(R.string.car), 299, R.drawable.toy1),
				new Item(2, res.getString(R.string.ringstacker), 299, R.drawable.toy2),
				new Item(16, res.getString(R.string.cubics), 299, R.drawable.toy16),
				new Item(64, res.getString(R.string.duck), 299, R.drawable.toy64),
				new Item(512, res.getString(R.string.plushcat), 299, R.drawable.toy512),
				new Item(1024, res.getString(R.string.bunny), 299, R.drawable.toy1024),
				new Item(131072, res.getString(R.string.phone), 299, R.drawable.toy131072),
				new Item(1048576, res.getString(R.string.shapes), 299, R.drawable.toy1048576)
		};
	}
	/**
	 * Third group of eight, with a combined mask of 7,082,124. The bear (id 4) and dinosaur (id 8)
	 * share this group with the larger ids.
	 */
	public Item[] getToyGroup3List() {
		return new Item[] {
				new Item(8, res.getString(R.string.dinosaur), 299, R.drawable.toy8),
				new Item(262144, res.getString(R.string.steeringwheel), 299, R.drawable.toy262144),
				new Item(128, res.getString(R.string.cow), 299, R.drawable.toy128),
				new Item(4096, res.getString(R.string.drum), 299, R.drawable.toy4096),
				new Item(4, res.getString(R.string.bear), 299, R.drawable.toy4),
				new Item(2097152, res.getString(R.string.giraffe), 299, R.drawable.toy2097152),
				new Item(524288, res.getString(R.string.hippo), 299, R.drawable.toy524288),
				new Item(4194304, res.getString(R.string.elephant), 299, R.drawable.toy4194304)
		};
	}
	/**
	 * Builds 15 furniture items with ids from 2^0 to 2^14, so owning them all gives the mask
	 * 32,767. Id 1, the crib, costs 0 and is the free starting piece. The bath, beach, playroom
	 * and game center lists repeat this pattern, each with its own id space, so room id 1 and bath
	 * id 1 are different items. The blank line splits the first nine entries from the last six.
	 */
	public Item[] getRoomItemList() {
		return new Item[] {
				new Item(1, res.getString(R.string.crib), 0, R.drawable.item1),
				new Item(2, res.getString(R.string.changingtable), 299, R.drawable.item2),
				new Item(4, res.getString(R.string.table), 299, R.drawable.item4),
				new Item(8, res.getString(R.string.chair), 140, R.drawable.item8),
				new Item(16, res.getString(R.string.largepillow), 399, R.drawable.item16),
				new Item(32, res.getString(R.string.ball), 220, R.drawable.item32),
				new Item(64, res.getString(R.string.shelf), 440, R.drawable.item64),
				new Item(128, res.getString(R.string.clock), 499, R.drawable.item128),
				new Item(256, res.getString(R.string.picture), 599, R.drawable.item256),

				new Item(512, res.getString(R.string.trashcan), 230, R.drawable.item512),
				new Item(1024, res.getString(R.string.tabouret), 440, R.drawable.item1024),
				new Item(2048, res.getString(R.string.plushtiger), 225, R.drawable.item2048),
				new Item(4096, res.getString(R.string.cdplayer), 325, R.drawable.item4096),
				new Item(8192, res.getString(R.string.lifebuoy), 299, R.drawable.item8192),
				new Item(16384, res.getString(R.string.anchor), 299, R.drawable.item16384)
		};
	}
	/**
	 * The trashcan name string is reused here and in the room and game center lists. Names are
	 * therefore not unique across catalogs, and an item is identified only by list plus id. The
	 * cheapest paid items cost 99: the curtain, tinytub and smallchair.
	 */
	public Item[] getBathItemList() {
		return new Item[] {
				new Item(1, res.getString(R.string.heater), 0, R.drawable.bathitem1),
				new Item(2, res.getString(R.string.curtain), 99, R.drawable.bathitem2),
				new Item(4, res.getString(R.string.mirror), 415, R.drawable.bathitem4),
				new Item(8, res.getString(R.string.bathcabinet), 275, R.drawable.bathitem8),
				new Item(16, res.getString(R.string.tinytub), 99, R.drawable.bathitem16),
				new Item(32, res.getString(R.string.smallchair), 99, R.drawable.bathitem32),
				new Item(64, res.getString(R.string.handdryer), 180, R.drawable.bathitem64),
				new Item(128, res.getString(R.string.bathcart), 480, R.drawable.bathitem128),
				new Item(256, res.getString(R.string.trashcan), 189, R.drawable.bathitem256),

				new Item(512, res.getString(R.string.towels), 349, R.drawable.bathitem512),
				new Item(1024, res.getString(R.string.ducktub), 493, R.drawable.bathitem1024),
				new Item(2048, res.getString(R.string.potty), 225, R.drawable.bathitem2048),
				new Item(4096, res.getString(R.string.stairs), 325, R.drawable.bathitem4096),
				new Item(8192, res.getString(R.string.flowers), 225, R.drawable.bathitem8192),
				new Item(16384, res.getString(R.string.laundryhamper), 225, R.drawable.bathitem16384)
		};
	}
	/**
	 * Ids 16 and 32 share the beachitem16 drawable and differ only by the " 1" or " 2" appended to
	 * the localized sunbed name. That suffix is not translated. The boat and dog are the dearest
	 * entries at 999.
	 */
	public Item[] getBeachItemList() {
		return new Item[] {
				new Item(1, res.getString(R.string.bucketandshovel), 0, R.drawable.beachitem1),
				new Item(2, res.getString(R.string.beachmat), 99, R.drawable.beachitem2),
				new Item(4, res.getString(R.string.ball), 99, R.drawable.beachitem4),
				new Item(8, res.getString(R.string.beachchair), 299, R.drawable.beachitem8),
				new Item(16, res.getString(R.string.sunbed) + " 1", 399, R.drawable.beachitem16),
				new Item(32, res.getString(R.string.sunbed) + " 2", 399, R.drawable.beachitem16),
				new Item(64, res.getString(R.string.swimring), 99, R.drawable.beachitem64),
				new Item(128, res.getString(R.string.beachumbrella), 350, R.drawable.beachitem128),
				new Item(256, res.getString(R.string.pool), 399, R.drawable.beachitem256),

				new Item(512, res.getString(R.string.surfboard), 299, R.drawable.beachitem512),
				new Item(1024, res.getString(R.string.cooler), 199, R.drawable.beachitem1024),
				new Item(2048, res.getString(R.string.bag), 199, R.drawable.beachitem2048),
				new Item(4096, res.getString(R.string.swimmingmattress), 299, R.drawable.beachitem4096),
				new Item(8192, res.getString(R.string.boat), 999, R.drawable.beachitem8192),
				new Item(16384, res.getString(R.string.dog), 999, R.drawable.beachitem16384)
		};
	}
	/**
	 * Drum, piano and cubics reuse toy name strings, but these are separate entries with their own
	 * ids and prices. The playroom drum is id 32 at 199, while the toy drum is id 4096 at 299.
	 */
	public Item[] getPlayroomItemList() {
		return new Item[] {
				new Item(1, res.getString(R.string.sofa), 0, R.drawable.playroomitem1),
				new Item(2, res.getString(R.string.tv), 499, R.drawable.playroomitem2),
				new Item(4, res.getString(R.string.easel), 199, R.drawable.playroomitem4),
				new Item(8, res.getString(R.string.cubics), 299, R.drawable.playroomitem8),
				new Item(16, res.getString(R.string.tvstand), 399, R.drawable.playroomitem16),
				new Item(32, res.getString(R.string.drum), 199, R.drawable.playroomitem32),
				new Item(64, res.getString(R.string.piano), 325, R.drawable.playroomitem64),
				new Item(128, res.getString(R.string.parrot), 399, R.drawable.playroomitem128),
				new Item(256, res.getString(R.string.globe), 399, R.drawable.playroomitem256),

				new Item(512, res.getString(R.string.ball), 299, R.drawable.playroomitem512),
				new Item(1024, res.getString(R.string.car), 599, R.drawable.playroomitem1024),
				new Item(2048, res.getString(R.string.aquarium), 999, R.drawable.playroomitem2048),
				new Item(4096, res.getString(R.string.shoppingcart), 299, R.drawable.playroomitem4096),
				new Item(8192, res.getString(R.string.wheel), 299, R.drawable.playroomitem8192),
				new Item(16384, res.getString(R.string.dvdplayer), 425, R.drawable.playroomitem16384)
		};
	}

	/**
	 * Ids 4096 and 8192 both use the car name with a " 1" or " 2" suffix. Unlike the beach
	 * sunbeds, each has its own drawable. The gas station is the dearest entry at 799.
	 */
	public Item[] getGamecenterItemList() {
		return new Item[] {
				new Item(1, res.getString(R.string.floorcover), 0, R.drawable.gamecenteritem1),
				new Item(2, res.getString(R.string.trashcan), 199, R.drawable.gamecenteritem2),
				new Item(4, res.getString(R.string.sportsmat), 199, R.drawable.gamecenteritem4),
				new Item(8, res.getString(R.string.cylinder), 299, R.drawable.gamecenteritem8),
				new Item(16, res.getString(R.string.clock), 399, R.drawable.gamecenteritem16),
				new Item(32, res.getString(R.string.ball), 199, R.drawable.gamecenteritem32),
				new Item(64, res.getString(R.string.sofa), 699, R.drawable.gamecenteritem64),
				new Item(128, res.getString(R.string.crocodile), 399, R.drawable.gamecenteritem128),
				new Item(256, res.getString(R.string.whiteboard), 399, R.drawable.gamecenteritem256),

				new Item(512, res.getString(R.string.tv), 499, R.drawable.gamecenteritem512),
				new Item(1024, res.getString(R.string.rockinghorse), 299, R.drawable.gamecenteritem1024),
				new Item(2048, res.getString(R.string.basketballhoop), 232, R.drawable.gamecenteritem2048),
				new Item(4096, res.getString(R.string.car) + " 1", 699, R.drawable.gamecenteritem4096),
				new Item(8192, res.getString(R.string.car) + " 2", 699, R.drawable.gamecenteritem8192),
				new Item(16384, res.getString(R.string.gasstation), 799, R.drawable.gamecenteritem16384)
		};
	}

	/**
	 * Builds 20 actions. Each drawable and layout name embeds the action id, for example
	 * action14_steps for id 14, so adding an action needs resources with matching names before the
	 * R references compile.
	 */
	public Action[] getCareActionList() {
		// Every award is CARE_AWARD_DEFAULT, the award the care screen's help text names. Id 22
		// plays eating_babymilk rather than a sound_action clip. Ids skip 2, 10, 18 and 19, so find
		// actions by id, not by array index.
		return new Action[] {
				new Action(1, res.getString(R.string.puttobed), CARE_AWARD_DEFAULT, R.drawable.action1, R.raw.sound_action1, R.layout.action1_steps),
				new Action(3, res.getString(R.string.giveabath), CARE_AWARD_DEFAULT, R.drawable.action3, R.raw.sound_action3, R.layout.action3_steps),
				new Action(4, res.getString(R.string.temperature), CARE_AWARD_DEFAULT, R.drawable.action4, R.raw.sound_action4 , R.layout.action4_steps),
				new Action(5, res.getString(R.string.takeashot), CARE_AWARD_DEFAULT, R.drawable.action5, R.raw.sound_action5 , R.layout.action5_steps),
				new Action(6, res.getString(R.string.diapers), CARE_AWARD_DEFAULT, R.drawable.action6, R.raw.sound_action6 , R.layout.action6_steps),
				new Action(7, res.getString(R.string.love), CARE_AWARD_DEFAULT, R.drawable.action7, R.raw.sound_action7 , R.layout.action7_steps),
				new Action(8, res.getString(R.string.hug), CARE_AWARD_DEFAULT, R.drawable.action8, R.raw.sound_action8 , R.layout.action8_steps),
				new Action(9, res.getString(R.string.kiss), CARE_AWARD_DEFAULT, R.drawable.action9, R.raw.sound_action9 , R.layout.action9_steps),

				new Action(11, res.getString(R.string.playwithdog), CARE_AWARD_DEFAULT, R.drawable.action11, R.raw.sound_action11 , R.layout.action11_steps),
				new Action(12, res.getString(R.string.singsong), CARE_AWARD_DEFAULT, R.drawable.action12, R.raw.sound_action12 , R.layout.action12_steps),
				new Action(13, res.getString(R.string.book), CARE_AWARD_DEFAULT, R.drawable.action13, R.raw.sound_action13 , R.layout.action13_steps),
				new Action(14, res.getString(R.string.crayons), CARE_AWARD_DEFAULT, R.drawable.action14, R.raw.sound_action14 , R.layout.action14_steps),
				new Action(15, res.getString(R.string.potty), CARE_AWARD_DEFAULT, R.drawable.action15, R.raw.sound_action15 , R.layout.action15_steps),
				new Action(16, res.getString(R.string.bubbles), CARE_AWARD_DEFAULT, R.drawable.action16, R.raw.sound_action16 , R.layout.action16_steps),
				new Action(17, res.getString(R.string.cat), CARE_AWARD_DEFAULT, R.drawable.action17, R.raw.sound_action17 , R.layout.action17_steps),

				new Action(20, res.getString(R.string.actionMrkp20), CARE_AWARD_DEFAULT, R.drawable.action20, R.raw.sound_action20 , R.layout.action20_steps),
				new Action(21, res.getString(R.string.actionMrkp21), CARE_AWARD_DEFAULT, R.drawable.action21, R.raw.sound_action21 , R.layout.action21_steps),
				new Action(22, res.getString(R.string.actionMrkp22), CARE_AWARD_DEFAULT, R.drawable.action22, R.raw.eating_babymilk , R.layout.action22_steps),
				new Action(23, res.getString(R.string.actionMrkp23), CARE_AWARD_DEFAULT, R.drawable.action23, R.raw.sound_action23 , R.layout.action23_steps),
				new Action(24, res.getString(R.string.actionMrkp24), CARE_AWARD_DEFAULT, R.drawable.action24, R.raw.sound_action24 , R.layout.action24_steps),

		};
	}

	/**
	 * Holds the same 20 ids, in the same order and with the same awards and sounds, as
	 * getCareActionList. Only id 6 differs: it uses the underwears name, the action6g drawable and
	 * action6g_steps, while keeping sound_action6. An edit to one list usually needs the same edit
	 * in the other to keep them aligned.
	 */
	public Action[] getCareActionGrownList() {
		return new Action[] {
				new Action(1, res.getString(R.string.puttobed), CARE_AWARD_DEFAULT, R.drawable.action1, R.raw.sound_action1, R.layout.action1_steps),
				new Action(3, res.getString(R.string.giveabath), CARE_AWARD_DEFAULT, R.drawable.action3, R.raw.sound_action3, R.layout.action3_steps),
				new Action(4, res.getString(R.string.temperature), CARE_AWARD_DEFAULT, R.drawable.action4, R.raw.sound_action4 , R.layout.action4_steps),
				new Action(5, res.getString(R.string.takeashot), CARE_AWARD_DEFAULT, R.drawable.action5, R.raw.sound_action5 , R.layout.action5_steps),
				new Action(6, res.getString(R.string.underwears), CARE_AWARD_DEFAULT, R.drawable.action6g, R.raw.sound_action6 , R.layout.action6g_steps),
				new Action(7, res.getString(R.string.love), CARE_AWARD_DEFAULT, R.drawable.action7, R.raw.sound_action7 , R.layout.action7_steps),
				new Action(8, res.getString(R.string.hug), CARE_AWARD_DEFAULT, R.drawable.action8, R.raw.sound_action8 , R.layout.action8_steps),
				new Action(9, res.getString(R.string.kiss), CARE_AWARD_DEFAULT, R.drawable.action9, R.raw.sound_action9 , R.layout.action9_steps),

				new Action(11, res.getString(R.string.playwithdog), CARE_AWARD_DEFAULT, R.drawable.action11, R.raw.sound_action11 , R.layout.action11_steps),
				new Action(12, res.getString(R.string.singsong), CARE_AWARD_DEFAULT, R.drawable.action12, R.raw.sound_action12 , R.layout.action12_steps),
				new Action(13, res.getString(R.string.book), CARE_AWARD_DEFAULT, R.drawable.action13, R.raw.sound_action13 , R.layout.action13_steps),
				new Action(14, res.getString(R.string.crayons), CARE_AWARD_DEFAULT, R.drawable.action14, R.raw.sound_action14 , R.layout.action14_steps),
				new Action(15, res.getString(R.string.potty), CARE_AWARD_DEFAULT, R.drawable.action15, R.raw.sound_action15 , R.layout.action15_steps),
				new Action(16, res.getString(R.string.bubbles), CARE_AWARD_DEFAULT, R.drawable.action16, R.raw.sound_action16 , R.layout.action16_steps),
				new Action(17, res.getString(R.string.cat), CARE_AWARD_DEFAULT, R.drawable.action17, R.raw.sound_action17 , R.layout.action17_steps),

				new Action(20, res.getString(R.string.actionMrkp20), CARE_AWARD_DEFAULT, R.drawable.action20, R.raw.sound_action20 , R.layout.action20_steps),
				new Action(21, res.getString(R.string.actionMrkp21), CARE_AWARD_DEFAULT, R.drawable.action21, R.raw.sound_action21 , R.layout.action21_steps),
				new Action(22, res.getString(R.string.actionMrkp22), CARE_AWARD_DEFAULT, R.drawable.action22, R.raw.eating_babymilk , R.layout.action22_steps),
				new Action(23, res.getString(R.string.actionMrkp23), CARE_AWARD_DEFAULT, R.drawable.action23, R.raw.sound_action23 , R.layout.action23_steps),
				new Action(24, res.getString(R.string.actionMrkp24), CARE_AWARD_DEFAULT, R.drawable.action24, R.raw.sound_action24 , R.layout.action24_steps),

		};
	}

	/**
	 * DEFAULT_LOCATION_ID is 80, which matches the BabyRoom entry listed last, so that default
	 * must stay one of these ids. Ids 71, 72, 75, 79 and 80 are not contiguous. The second
	 * argument is a plain English key that is not localized, while the third is a string resource
	 * id for display. Only the playroom and baby room use raw background resources ending in sea.
	 */
	public Location[] getLocationList() {
		return  new Location[] {
			new Location(71, "Bathroom", R.string.strBath, R.raw.bckg_bathroom),
			new Location(72, "Beach", R.string.strBeach, R.raw.bckg_beach),
			new Location(75, "GameCenter", R.string.strGamecenter, R.raw.bckg_gamecenter),
			new Location(79, "Playroom", R.string.strPlayroom, R.raw.bckg_playroomsea),
			new Location(80, "BabyRoom", R.string.strRoom, R.raw.bckg_babyroomsea)
		};
	}

	/**
	 * Builds 24 characters with long ids from 1L to 8388608L, each a distinct power of two, so any
	 * set fits in a long mask. The fourth argument is 0 for eight characters and runs from 400 to
	 * 5000 for the other sixteen. The fifth argument ranges from 100 to 300. The sixth is a steps
	 * layout for six characters (ids 128, 512, 1024, 8192, 524288 and 2097152) and 0 for the rest.
	 * Android never generates 0 as a resource id, so a 0 there cannot be mistaken for a real
	 * layout.
	 */
	public TrophyCharacter[] getTrophyCharacterList() {
		return new TrophyCharacter[] {
				new TrophyCharacter(1L, "mister casper", TrophyCharacterContainerType.EggFourBands, 0, 100, 0),
				new TrophyCharacter(2L, "mister zachary", TrophyCharacterContainerType.EggGreenDots, 0, 100, 0),
				new TrophyCharacter(4L, "lucretia", TrophyCharacterContainerType.EggFourBands, 0, 200, 0),
				new TrophyCharacter(8L, "bekky", TrophyCharacterContainerType.EggGreenYellow, 500, 200, 0),
				new TrophyCharacter(16L, "miss anna eleanor", TrophyCharacterContainerType.EggGreenYellow, 600, 250, 0),
				new TrophyCharacter(32L, "miss ellen loise", TrophyCharacterContainerType.EggZigzag, 1000, 100, 0),
				new TrophyCharacter(64L, "millard", TrophyCharacterContainerType.EggGreenDots, 0, 200, 0),
				new TrophyCharacter(128L, "thelma catherine", TrophyCharacterContainerType.EggGreenYellow, 700, 100, R.layout.trophycharacter128_steps),
				new TrophyCharacter(256L, "mister brown", TrophyCharacterContainerType.EggGreenDots, 0, 100, 0),
				new TrophyCharacter(512L, "chester", TrophyCharacterContainerType.EggFourBands, 0, 250, R.layout.trophycharacter512_steps),
				new TrophyCharacter(1024L, "kevin", TrophyCharacterContainerType.EggZigzag, 2600, 300, R.layout.trophycharacter1024_steps),
				new TrophyCharacter(2048L, "mamie", TrophyCharacterContainerType.EggFlowers, 4500, 300, 0),
				new TrophyCharacter(4096L, "miss daisy", TrophyCharacterContainerType.EggFlowers, 5000, 150, 0),
				new TrophyCharacter(8192L, "miss caroline lavinia", TrophyCharacterContainerType.EggRed, 400, 150, R.layout.trophycharacter8192_steps),
				new TrophyCharacter(16384L, "wilson brothers", TrophyCharacterContainerType.EggRed, 800, 200, 0),
				new TrophyCharacter(32768L, "miss elizabeth ann", TrophyCharacterContainerType.EggGreenYellow, 1200, 200, 0),
				new TrophyCharacter(65536L, "theodore", TrophyCharacterContainerType.EggGreenYellow, 1400, 150, 0),
				new TrophyCharacter(131072L, "warren", TrophyCharacterContainerType.EggRed, 900, 100, 0),
				new TrophyCharacter(262144L, "doctor grover", TrophyCharacterContainerType.EggBlueDots, 0, 250, 0),
				new TrophyCharacter(524288L, "joe joe", TrophyCharacterContainerType.EggZigzag, 2300, 100, R.layout.trophycharacter524288_steps),
				new TrophyCharacter(1048576L, "claudia", TrophyCharacterContainerType.EggBlueDots, 0, 100, 0),
				new TrophyCharacter(2097152L, "miss sarah angelica", TrophyCharacterContainerType.EggGreenYellow, 1200, 200, R.layout.trophycharacter2097152_steps),
				new TrophyCharacter(4194304L, "mister fillmore", TrophyCharacterContainerType.EggGreenYellow, 2000, 200, 0),
				new TrophyCharacter(8388608L, "quincy", TrophyCharacterContainerType.EggGreenYellow, 1800, 200, 0)
		};
	}
}
