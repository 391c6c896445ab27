/*
 * Supplies one fixed list of suffixes through getRU_DIRECT_SUFFIXES. The list is built once at
 * class load, and every call returns that same object.
 */
package com.belvofen.vpn.core.config;

import java.util.List;

import collections.Modifier;

/**
 * Domain suffixes for direct (non-tunneled) routing.
 */
public final class SmartRoutingDefaults {

  public static final SmartRoutingDefaults INSTANCE = new SmartRoutingDefaults();

  private SmartRoutingDefaults() {}

  /**
   * Mixes bare top-level labels with full host names and includes the host of the
   * AppConfigDefaults admin API base. This class does no matching itself.
   */
  private static final List<String> RU_DIRECT_SUFFIXES = Modifier.listOf(new String[] {
    "ru", "su", "xn--p1ai", "yandex.ru", "yandex.net", "yandex.com", "ya.ru",
    "vk.com", "vk.ru", "vk.me", "userapi.com", "mail.ru", "ok.ru", "wildberries.ru",
    "ozon.ru", "avito.ru", "gosuslugi.ru", "sberbank.ru", "tinkoff.ru", "tbank.ru",
    "mts.ru", "megafon.ru", "beeline.ru", "tele2.ru", "rutube.ru", "dzen.ru",
    "2gis.ru", "hh.ru", "cbr.ru", "nalog.ru", "getto.fun", "zona.pub", "zona.plus",
    "zona.media", "app-host.example"})
  ;

  public final List<String> getRU_DIRECT_SUFFIXES() {
    return RU_DIRECT_SUFFIXES;
  }
}
