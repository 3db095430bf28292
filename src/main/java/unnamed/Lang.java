/*
 * Holds the game's fixed Russian text in one static array that the menu, help and score screens
 * read by index.
 */
package unnamed;

/** The game's words, by number. 0-4 the menu, 10-19 the help line of each object type. */
public final class Lang {

    public static String[] texts = new String[106];

    static {
        texts[0] = "Новая игра";
        texts[1] = "Продолжить";
        texts[2] = "Помощь";
        texts[3] = "Выход";
        texts[4] = "Рекорды";
        texts[10] = "Красавица +150";
        texts[11] = "Девушка +60";
        texts[12] = "Девчонка +30";
        texts[13] = "Орёл -50";
        texts[14] = "Милиционер -25";
        texts[15] = "Собака -15";
        texts[16] = "Бабка -40";
        texts[17] = "Банка +5";
        texts[18] = "Кин -150";
        texts[19] = "Богатырь: конец игры";
        texts[49] = "ПОБЕДА!";
        texts[75] = "Счёт";
        texts[76] = "очков";
        texts[83] = "Уровень";
        texts[84] = "Цель:";
        texts[86] = "Итоги уровня";
        texts[88] = "ИГРА ОКОНЧЕНА";
        texts[89] = "Вас поймал богатырь";
        texts[102] = "сек.";
        texts[105] = "Время:";
    }
}
