/*
 * Enumerates named states, from moods such as Happy and Sad to actions such as Eating and
 * Drinking, including numbered variants Happy_2 through Happy_4.
 */
package mr.paroli.nekonotify.objects

enum class Status {
    Quite,
    Vomit,
    Happy,
    Happy_2,
    Happy_3,
    Happy_4,
    Sad,
    Hungry,
    StillHungry,
    Thristy,
    StillThristy,
    Fart,
    Sleep_1,
    Sleep_2,
    Butterfly,
    Wool,
    Mouse,
    Hot,
    Cold,
    Attack,
    Stand,
    Play,
    Eating,
    Drinking,
    What,
    Dance,
    Confused,
    Bad
}
